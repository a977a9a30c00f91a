/*
 * Hands each received broadcast to a new PayStatisticsThread with its context and intent, so the
 * statistics request runs off the delivering thread.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayStatisticsReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirmActivity;

    PayStatisticsReceiver(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new PayStatisticsThread(this, context, intent).start();
    }
}
