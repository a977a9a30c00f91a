/*
 * Background thread that imports last-read data into ShelfBookCache only while the
 * "importLastReadDb" setting is true (default true). After the import it posts a ShelfRefresher to
 * MainTab's UI thread so the shelf is redrawn.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;

class LastReadImportThread extends Thread {
	LastReadImportThread(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void run() {
		if (ReadingJoyApp.iydSysConfig.getBoolean("importLastReadDb",true)) {
			// The flag is cleared before importing, so an import that fails or is cut short is not
			// retried on a later run.
			ReadingJoyApp.iydSysConfig.putBoolean("importLastReadDb", false);
			ShelfBookCache.getInstance(mainTab).importLastRead();
			Runnable run = new ShelfRefresher(this);
			mainTab.runOnUiThread(run);
		}
	}

	final MainTab mainTab;
}
