/*
 * Sends message 10 to the owner's handler, with the position as both arg1 and arg2.
 */
package cn.velvinor.ui.shelf;

class PositionNotifier implements Runnable {

	final ComBinedBookShelfView owner;
	private final int position;

	PositionNotifier(ComBinedBookShelfView owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.handler.obtainMessage(10, position, position).sendToTarget();
	}
}
