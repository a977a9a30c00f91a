/*
 * Runnable holding one message string; each run builds a toast from it through ToastUtil and shows
 * it.
 */
package cn.velvinor.bookdownload.downloader;

import cn.velvinor.ui.ToastUtil;

class ErrorToastTask implements Runnable {
	final PackageDownloader downloader;
	private final String message;

	ErrorToastTask(PackageDownloader downloader, String message) {
		this.downloader = downloader;
		this.message = message;
	}

	@Override
	public void run() {
		ToastUtil.makeText(message, 0).show();
	}
}
