/*
 * A background thread that posts an empty message with code 105 to the popup menu's handler.
 */
package cn.velvinor.iyd.menu;

class Message105Thread extends Thread {
	final Message105Click owner;

	Message105Thread(Message105Click owner) {
		this.owner = owner;
	}

	public void run() {
		// The handler runs the code-105 work on its own looper, not on this thread.
		this.owner.host.mHandler.sendEmptyMessage(105);
	}
}
