/*
 * On any click, ends the recharge activity through finishWithResult with the codes 4098 and -1.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeLoginListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeLoginListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishWithResult(4098, -1);
    }
}
