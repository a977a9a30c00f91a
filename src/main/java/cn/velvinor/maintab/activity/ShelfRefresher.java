/*
 * Runnable that LastReadImportThread posts to the UI thread; it asks ShelfHelper to refresh the
 * shelf for that thread's MainTab.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.ui.shelf.ShelfHelper;

class ShelfRefresher implements Runnable {
	ShelfRefresher(LastReadImportThread paramLastReadImportThread) {
		thread = paramLastReadImportThread;
	}

	@Override
	public void run() {
		ShelfHelper.sendShelfRefresh(thread.mainTab, true);
	}

	final LastReadImportThread thread;
}
