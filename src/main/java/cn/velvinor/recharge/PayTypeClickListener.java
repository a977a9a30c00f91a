/*
 * Stores one carrier index given at construction and, on every click, passes it to the activity's
 * selectCarrier.
 */
package cn.velvinor.recharge;

import android.view.View;

class PayTypeClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    private final int index;

    PayTypeClickListener(RechargeActivityQuick quickActivity, int itemIndex) {
        super();
        this.activity = quickActivity;
        this.index = itemIndex;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectCarrier(this.index);
    }
}
