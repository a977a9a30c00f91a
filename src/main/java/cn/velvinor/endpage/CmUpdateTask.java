/*
 * Posted by loadBookData when a catalog fetch is due; if storage is available it shows the
 * progress dialog and requests the CM or the plain chapter list.
 */
package cn.velvinor.endpage;

import cn.velvinor.app.AppStoragePaths;

class CmUpdateTask implements Runnable {
	final CatalogView catalogView;

	CmUpdateTask(CatalogView catalogView) {
		this.catalogView = catalogView;
	}

	@Override
	public void run() {
		if (AppStoragePaths.isAvailable()) {
			// Guards against showing the dialog twice when the task runs again.
			if (!this.catalogView.progressDialog.isShowing()) {
				this.catalogView.progressDialog.show();
			}
			if (this.catalogView.isCmBook) {
				this.catalogView.requestCmChapters();
			} else {
				this.catalogView.requestChapters();
			}
		}
	}
}
