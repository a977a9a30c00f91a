package cn.velvinor.maintab.activity;

import android.os.Looper;

/**
 * Sends the shelf's book ids for the update count at start. uploadBookshelf needs a thread with a
 * Looper, as in ShelfTimeoutThread.
 */
class CheckUpdateThread extends Thread {
	final MainTab mainTab;

	CheckUpdateThread(MainTab mainTab) {
		this.mainTab = mainTab;
	}

	@Override
	public void run() {
		Looper.prepare();
		mainTab.uploadBookshelf();
		Looper.loop();
	}
}
