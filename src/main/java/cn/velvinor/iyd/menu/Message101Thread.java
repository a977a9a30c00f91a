/*
 * A background thread that posts an empty message with code 101 to the menu host's handler.
 */
package cn.velvinor.iyd.menu;

class Message101Thread extends Thread {
	final BackgroundTaskClickListener owner;

	Message101Thread(BackgroundTaskClickListener owner) {
		this.owner = owner;
	}

	public void run() {
		// The handler delivers the message on its own looper, so the work for code 101 runs there,
		// not on this thread.
		this.owner.menuHost.mHandler.sendEmptyMessage(101);
	}
}
