/*
 * On any click, ends the confirm activity through finishWithResult with the codes 4099 and -1; the
 * clicked view is ignored.
 */
package cn.velvinor.recharge;

import android.view.View;

class ConfirmLoginListener implements View.OnClickListener {
    final RechargeActivityConfirm confirmActivity;

    ConfirmLoginListener(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onClick(View view) {
        this.confirmActivity.finishWithResult(4099, -1);
    }
}
