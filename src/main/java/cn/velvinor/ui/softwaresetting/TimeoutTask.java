/*
 * Timer task that posts message 100 to the screen's UI handler, which clears the status text on
 * the handler's thread.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Message;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
		final SoftWareSetting activity;

		TimeoutTask(SoftWareSetting setting) {
			activity = setting;
		}

		@Override 
		public void run() {
			Message msg = new Message();
			msg.what = 100;
			activity.uiHandler.sendMessage(msg);
		}
	}
