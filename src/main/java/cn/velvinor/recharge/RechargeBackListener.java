/*
 * On click, asks the recharge activity to request its server data again; the clicked view is
 * unused.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeBackListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeBackListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.requestServerData();
    }
}
