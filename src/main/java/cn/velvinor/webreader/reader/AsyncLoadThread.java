package cn.velvinor.webreader.reader;

import android.os.Handler;
import android.os.Looper;

/**
 * The reader's worker: reads the book's chapter list, then opens the pending position on the UI
 * thread. Its looper serves later work until the reader is detached.
 */
class AsyncLoadThread extends Thread {
	final ReaderView view;

	AsyncLoadThread(ReaderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Looper.prepare();
		view.workerHandler = new Handler();
		view.attached = true;
		final ReaderInfo info = PageView.pendingBookmark;
		if (info != null) {
			view.initEpubBook(info);
			view.post(new Runnable() {
				public void run() {
					if (view.getChapterList() == null || view.getChapterList().isEmpty()) {
						view.callback.showErrorAndExit("书籍打开失败");
					} else {
						view.pageView.jumpTo(PageView.pendingBookmark);
					}
				}
			});
		}
		Looper.loop();
	}
}
