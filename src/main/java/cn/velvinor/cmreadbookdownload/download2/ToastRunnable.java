/*
 * Shows a toast with a fixed message when run. A null context skips the toast, but the context is
 * not passed on, because the toast is made through ToastUtil.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {
	private final Context context;
	private final String message;
	final CMPackageDownloader owner;

	ToastRunnable(CMPackageDownloader owner, Context context, String message) {
		this.owner = owner;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		if (this.context != null) {
			ToastUtil.makeText(this.message, 0).show();
		}
	}
}
