/*
 * A background thread that posts an empty message with code 104 to the popup menu's handler.
 */
package cn.velvinor.iyd.menu;

class Message104Thread extends Thread {
	final Message104Click owner;

	Message104Thread(Message104Click owner) {
		this.owner = owner;
	}

	public void run() {
		// The handler runs the code-104 work on its own looper, not on this thread.
		this.owner.host.mHandler.sendEmptyMessage(104);
	}
}
