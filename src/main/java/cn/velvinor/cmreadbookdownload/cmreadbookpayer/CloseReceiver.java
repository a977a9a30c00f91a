/*
 * Closes its CMSubscribeActivity on any broadcast it receives and ignores the intent's contents.
 * The activity registers it for the subscribe action in onCreate.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {
	final CMSubscribeActivity activity;

	CloseReceiver(CMSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
