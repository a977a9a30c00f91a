/*
 * Off the UI thread, calls MainTab.uploadBookshelf when a refresh is due, first preparing a Looper
 * on this thread and then running it.
 */
package cn.velvinor.maintab.view;

import android.os.Looper;

import cn.velvinor.maintab.activity.MainTab;

class ShelfTimeoutThread extends Thread {
	final BookShelfTab tab;

	ShelfTimeoutThread(BookShelfTab tab) {
		super();
		this.tab = tab;
	}

	public void run() {
		if (this.tab.isRefreshDue() && this.tab.context instanceof MainTab) {
			Looper.prepare();

			((MainTab) this.tab.context).uploadBookshelf();

			Looper.loop();
		}
	}
}
