package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class PingHandler extends Handler {

	final PingThread owner;

	PingHandler(PingThread pingThread) {

		super();
		this.owner = pingThread;
	}

	/**
	 * The ping's one reply ends the ping thread's message loop, so the thread finishes.
	 */
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		getLooper().quit();
	}

}
