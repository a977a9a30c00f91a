/*
 * Broadcast receiver for the activity that compares the received action, ignoring case, with
 * android.intent.action.RELOAD_THEME.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeReloadReceiver extends BroadcastReceiver {
	final IydBaseActivity activity;

	ThemeReloadReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equalsIgnoreCase("android.intent.action.RELOAD_THEME"));
	}
}
