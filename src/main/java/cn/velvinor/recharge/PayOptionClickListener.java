/*
 * Stores one product index at construction and, on click, passes it to the activity's showProduct.
 */
package cn.velvinor.recharge;

import android.view.View;

class PayOptionClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    private final int payIndex;

    PayOptionClickListener(RechargeActivityQuick quickActivity, int type) {
        super();
        this.activity = quickActivity;
        this.payIndex = type;
    }

    @Override
    public void onClick(View v) {
        this.activity.showProduct(this.payIndex);
    }
}
