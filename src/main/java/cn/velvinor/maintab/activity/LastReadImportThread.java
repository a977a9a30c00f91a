package cn.velvinor.maintab.activity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCityShelf;

class LastReadImportThread extends Thread {
	LastReadImportThread(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void run() {
		if (ReadingJoyApp.sysConfig.getBoolean("importLastReadDb",true)) {
			ReadingJoyApp.sysConfig.putBoolean("importLastReadDb", false);
			BookCityShelf.getInstance(mainTab).importLastRead();
			Runnable run = new ShelfRefresher(this);
			mainTab.runOnUiThread(run);
		}
	}

	final MainTab mainTab;
}
