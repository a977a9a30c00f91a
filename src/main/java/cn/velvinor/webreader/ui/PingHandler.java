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
	 * Incoming messages get only the default Handler handling.
	 */
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	}

}
