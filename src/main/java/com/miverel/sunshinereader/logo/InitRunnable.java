/*
 * Runs asset setup in order: copies knowledge assets through the storage-path instance, then
 * extracts note assets.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.app.AppStoragePaths;

class InitRunnable implements Runnable {
	final /* synthetic */ logo logoActivity;

	InitRunnable(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void run() {
		AppStoragePaths.getInstance().copyKnowledgeAssets();
		AppStoragePaths.extractNoteAssets();
	}
}
