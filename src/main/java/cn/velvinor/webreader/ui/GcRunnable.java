/*
 * Logs a debug line, then asks the VM to collect garbage through System.gc().
 */
package cn.velvinor.webreader.ui;

import android.util.Log;

class GcRunnable implements Runnable {

	final WebReaderUiController owner;

	GcRunnable(WebReaderUiController controller) {

		super();
		this.owner = controller;
	}

	@Override
	public void run() {
		Log.d("22222", "11111199992222");
		System.gc();
	}
}
