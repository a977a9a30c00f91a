/*
 * Runs after a failed logo upload: dismisses the setting screen's progress dialog, then shows the
 * download error toast.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.ui.ToastUtil;

class DismissToastRunnable implements Runnable {
		final LogoUploadCallback callback;

		DismissToastRunnable(LogoUploadCallback callback) {
			this.callback = callback;
		}

		@Override 
		public void run() {
			callback.activity.progressDialog.dismiss();
			ToastUtil.makeText(R.string.download_error_tip, 0).show();

		}
	}
