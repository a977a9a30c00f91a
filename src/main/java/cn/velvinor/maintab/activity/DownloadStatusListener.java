/*
 * Reacts to download status broadcasts for one book started from MainTab. It closes the progress
 * dialog on every status except 4. On status 0 it also opens the downloaded book with
 * BookReadManager, using the key and file name given here, and removes the key from
 * MainTab.mDownloadHashMap.
 */
package cn.velvinor.maintab.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.DownloadCallback;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ProgressDialog2;

class DownloadStatusListener implements DownloadCallback {

	DownloadStatusListener(MainTab paramMainTab,
			ProgressDialog2 paramProgressDialog, String downloadKey,
			String fileName) {
		this.mainTab = paramMainTab;
		this.dialog = paramProgressDialog;
		this.downloadKey = downloadKey;
		this.fileName = fileName;
	}

	/**
	 * Only a dialog still on screen is dismissed. The failure toast appears only then, and only
	 * when AppStoragePaths.isAvailable() is false, so repeated broadcasts after the first
	 * dismissal show no further toast.
	 */
	private void dismissDialog(ProgressDialog2 paramProgressDialog) {
		if (paramProgressDialog.isShowing()) {
			paramProgressDialog.dismiss();
			if (!AppStoragePaths.isAvailable()) {
				ToastUtil.makeText("加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void handleIntent(Intent paramIntent) {
		// A missing "status" extra yields -1, which falls to the default branch and just closes
		// the dialog.
		int status = paramIntent.getIntExtra("status", -1);
		switch (status) {
		case 1:
			dismissDialog(dialog);
			break;
		case 0:
			dismissDialog(dialog);
			BookReadManager localBookReadManager = new BookReadManager(
					this.mainTab, this.mainTab.getDownloadDirFlag());
			localBookReadManager.openBook(this.downloadKey, this.fileName, false);
			// The key is removed only on status 0; every other status leaves its entry in
			// mDownloadHashMap.
			this.mainTab.mDownloadHashMap.remove(this.downloadKey);
			return;
		// Status 4 leaves the dialog showing.
		case 4:
			return;
		case 2:
		case 3:
		default:
			dismissDialog(dialog);
			break;
		}
	}

	private final ProgressDialog2 dialog;
	private final String downloadKey;
	private final String fileName;
	final MainTab mainTab;
}
