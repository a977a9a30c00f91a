/*
 * Chooses the click action on the payment-state views by a type fixed at construction. Types 0 and
 * -2 call retryPending and disable result button one when it returns true, type 2 opens the
 * payment history, and every other type shows the selected product again.
 */
package cn.velvinor.recharge;

import android.view.View;

class PayStateClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    private final int actionType;

    PayStateClickListener(RechargeActivityQuick quickActivity, int type) {
        super();
        this.activity = quickActivity;
        this.actionType = type;
    }

    @Override
    public void onClick(View v) {
        if (this.actionType == 0) {
            if (this.activity.retryPending()) {
                this.activity.resultButton1.setEnabled(false);
            }
        } else if (this.actionType == 2) {
            this.activity.payHistory();
        } else if (this.actionType == -2) {
            if (this.activity.retryPending()) {
                this.activity.resultButton1.setEnabled(false);
            }
        } else {
            this.activity.showProduct(this.activity.selectedProductIndex);
        }
    }
}
