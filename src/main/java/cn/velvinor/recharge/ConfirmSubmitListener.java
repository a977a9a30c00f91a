/*
 * Forwards each click to the static RechargeActivityConfirm.submit, passing the confirm activity
 * captured at construction.
 */
package cn.velvinor.recharge;

import android.view.View;

class ConfirmSubmitListener implements View.OnClickListener {
    final RechargeActivityConfirm confirmActivity;

    ConfirmSubmitListener(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onClick(View view) {
        RechargeActivityConfirm.submit(this.confirmActivity);
    }
}
