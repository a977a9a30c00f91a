/*
 * On any broadcast it receives, sets result code 100 on the confirm activity with the received
 * intent as data, then finishes that activity.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayResultReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirmActivity;

    PayResultReceiver(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.confirmActivity.setResult(100, intent);
        this.confirmActivity.finish();
    }
}
