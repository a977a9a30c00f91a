/*
 * Keeps the static battery level on WebReaderActivity current from battery broadcasts, defaulting
 * to 100 when the intent carries no level, and logs each new value.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.webreader.reader.ReaderLog;

class BatteryLevelReceiver extends BroadcastReceiver{
	final WebReaderActivity activity;
	
	BatteryLevelReceiver(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The value is written to a static field, so it is shared by every reader screen rather
		// than stored per activity.
		WebReaderActivity.batteryLevel = intent.getIntExtra("level", 100);
		// Any exception thrown while logging is swallowed, so a logging failure cannot break the
		// receiver.
		try {
			ReaderLog.debug("mBatteryLevel---------=" + WebReaderActivity.batteryLevel);
		} catch (Exception e) {
		}
	}
}
