/*
 * Runnable started by SettingsTask on a new thread; it empties AppStoragePaths.rssCacheDir through
 * FileSizeFormatter.clearDir.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.ui.softwaresetting.FileSizeFormatter;

class SettingsLoader implements Runnable {
	SettingsLoader(SettingsTask paramSettingsTask) {
		parent = paramSettingsTask;
	}

	@Override
	public void run() {
		// Priority 10 on Android's nice scale is below the default of 0, so the clearing yields to
		// UI work.
		android.os.Process.setThreadPriority(10);
		FileSizeFormatter.clearDir(AppStoragePaths.rssCacheDir);
	}

	final SettingsTask parent;
}
