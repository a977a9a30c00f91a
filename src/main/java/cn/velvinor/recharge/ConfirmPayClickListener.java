/*
 * On click, passes the owning quick-recharge activity to RechargeActivityConfirm.launch and does
 * nothing else.
 */
package cn.velvinor.recharge;

import android.view.View;

class ConfirmPayClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    ConfirmPayClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        RechargeActivityConfirm.launch(this.activity);
    }
}
