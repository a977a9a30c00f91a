/*
 * Runs ChapterLoader.loadChapters for one file on its own thread; results reach the caller only
 * through the given Handler.
 */
package cn.velvinor.service.chapter;

import android.os.Handler;

class ChapterLoadThread extends Thread {

	private final Handler handler;

	private final String path;

	ChapterLoadThread(Handler paramHandler, String paramString) {
		this.handler = paramHandler;
		this.path = paramString;
	}

	@Override
	public void run() {
		ChapterLoader.loadChapters(this.handler, this.path);
	}
}
