/*
 * Hands each received broadcast, with its context and intent, to a new StatisticsThread2, so the
 * statistics request is made off the main thread.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatisticsReceiver extends BroadcastReceiver {

    final RechargeActivityQuick activity;

    StatisticsReceiver(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StatisticsThread2(this, context, intent).start();
    }
}
