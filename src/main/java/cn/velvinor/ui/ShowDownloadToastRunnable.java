/*
 * Shows the long downloading_queue_full toast; ReadClickListener posts it when the book is already
 * downloading.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class ShowDownloadToastRunnable implements Runnable {
	final ReadClickListener owner;
	
	ShowDownloadToastRunnable(ReadClickListener listener) {
		owner = listener;
	}
	
	@Override
	public void run() {
		ToastUtil.makeText(R.string.downloading_queue_full, Toast.LENGTH_LONG).show();
	}
}
