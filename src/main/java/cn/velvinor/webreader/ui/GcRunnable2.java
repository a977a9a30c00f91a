/*
 * Runnable that only asks the JVM to run garbage collection.
 */
package cn.velvinor.webreader.ui;

class GcRunnable2 implements Runnable {
	final WebReaderActivity activity;

	GcRunnable2(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	public void run() {
		System.gc();
	}
}
