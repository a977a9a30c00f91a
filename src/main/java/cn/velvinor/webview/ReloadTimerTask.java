/*
 * Timer task that sends what 100 to the web screen's handler on each run; UiHandler clears the
 * progress text on that code.
 */
package cn.velvinor.webview;

import android.os.Message;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {

	final CustomClientToWeb web;

	ReloadTimerTask(CustomClientToWeb web) {
		super();
		this.web = web;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 100;
		web.handler.sendMessage(message);
	}

}
