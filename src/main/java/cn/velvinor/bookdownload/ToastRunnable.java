/*
 * Runnable that shows its stored message as a short toast through ToastUtil each time it runs.
 */
package cn.velvinor.bookdownload;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {

	final BookDownloadService service;
	private final String message;

	ToastRunnable(BookDownloadService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		ToastUtil.makeText(message, Toast.LENGTH_SHORT)
				.show();
	}
}
