/*
 * Broadcast receiver for the member screen that passes each received intent to a new
 * StatisticsThread, so the statistics request is built and sent off the main thread.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MemberStatisticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		new StatisticsThread(this, context, intent).start();
	}

	final RechargeActivityMember member;

	MemberStatisticsReceiver(final RechargeActivityMember member) {
		this.member = member;
	}
}
