/*
 * A background thread that posts an empty message with code 103 to the popup menu's handler.
 */
package cn.velvinor.iyd.menu;

class Message103Thread extends Thread {
	final Message103Click owner;

	Message103Thread(Message103Click owner) {
		this.owner = owner;
	}

	public void run() {
		// The handler runs the code-103 work on its own looper, not on this thread.
		this.owner.host.mHandler.sendEmptyMessage(103);
	}
}
