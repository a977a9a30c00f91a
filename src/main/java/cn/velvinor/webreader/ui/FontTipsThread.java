package cn.velvinor.webreader.ui;

import java.io.File;
import java.util.ArrayList;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Looks for the book's fonts among the downloaded and shared fonts; when one is missing the font
 * tips are shown once for the book.
 */
class FontTipsThread extends Thread {
	final WebReaderUiController owner;
	private final ArrayList fontList;

	FontTipsThread(WebReaderUiController controller, ArrayList fontList) {
		this.owner = controller;
		this.fontList = fontList;
	}

	@Override
	public void run() {
		ArrayList missing = new ArrayList();
		for (Object font : fontList) {
			String name = String.valueOf(font);
			if (!new File(AppStoragePaths.fontDownloadDir, name).exists() && !new File(AppStoragePaths.fontShareDir, name).exists())
				missing.add(name);
		}
		if (missing.isEmpty())
			return;
		WebReaderActivity activity = owner.readerActivity;
		ReadingJoyApp.iydSysConfig.putBoolean("webreader_FontTips" + activity.currentBook.getBookId(), true);
		activity.runOnUiThread(new ListRefreshRunnable(this, missing));
	}
}
