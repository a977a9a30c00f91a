/*
 * Each click creates a new ThirdRechargeManager and asks it to start its web activity from the
 * recharge activity.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeStartListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeStartListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new ThirdRechargeManager().startWebActivity(this.activity);
    }
}
