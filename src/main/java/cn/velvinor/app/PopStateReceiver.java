/*
 * Broadcast receiver that calls the activity's checkPopState only while the activity's hasResume
 * flag is set; broadcasts that arrive at other times are ignored.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PopStateReceiver extends BroadcastReceiver {
	PopStateReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}

	final IydBaseActivity activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.hasResume)
			activity.checkPopState();
	}
}
