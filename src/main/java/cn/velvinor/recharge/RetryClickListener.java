/*
 * On click, shows the product at the activity's current selectedProductIndex again through
 * showProduct.
 */
package cn.velvinor.recharge;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    RetryClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showProduct(this.activity.selectedProductIndex);
    }
}
