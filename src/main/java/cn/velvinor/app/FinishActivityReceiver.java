/*
 * Broadcast receiver that finishes its activity on any intent it receives, without checking the
 * action or any extras.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
	final IydBaseActivity activity;

	FinishActivityReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
