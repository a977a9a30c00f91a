/*
 * A background thread that posts an empty message with code 102 to the popup menu's handler.
 */
package cn.velvinor.iyd.menu;

class Message102Thread extends Thread {
	final Message102Click owner;

	Message102Thread(Message102Click owner) {
		this.owner = owner;
	}

	public void run() {
		// The handler runs the code-102 work on its own looper, not on this thread.
		this.owner.host.mHandler.sendEmptyMessage(102);
	}
}
