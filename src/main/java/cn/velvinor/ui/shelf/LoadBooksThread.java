package cn.velvinor.ui.shelf;

import android.os.Message;

/**
 * Reads the home shelf's books and counts off the UI thread and hands the books to ShelfHandler.
 */
class LoadBooksThread extends Thread {
	final NewShelf shelf;

	LoadBooksThread(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		shelf.refreshCounts();
		Message msg = shelf.mHandler.obtainMessage(1, shelf.getHomeBooks());
		msg.sendToTarget();
	}
}
