/*
 * Chooses the click action by a type fixed at construction. Type 2 calls retryPending and disables
 * result button one if it returns true, type -2 calls submitReceipt, and any other type does
 * nothing.
 */
package cn.velvinor.recharge;

import android.view.View;

class PayStateCancelClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    private final int actionType;

    PayStateCancelClickListener(RechargeActivityQuick quickActivity, int type) {
        super();
        this.activity = quickActivity;
        this.actionType = type;
    }

    @Override
    public void onClick(View v) {
        if (this.actionType == 2) {
            if (this.activity.retryPending()) {
                this.activity.resultButton1.setEnabled(false);
            }
        } else if (this.actionType == -2) {
            this.activity.submitReceipt();
        }
    }
}
