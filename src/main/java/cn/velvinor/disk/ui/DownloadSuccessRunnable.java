/*
 * Runs on the fragment's handler after a Sina or Jinshan download succeeds. It adds the local copy
 * to the bookshelf, fills the row to 100 and marks the file imported.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.filescan.DiskFile;

class DownloadSuccessRunnable implements Runnable {
	final DownloadCallback callback;
	private final DiskFile item;
	private final int position;

	DownloadSuccessRunnable(DownloadCallback downloadCallback,
			DiskFile diskFile, int index) {

		this.callback = downloadCallback;
		this.item = diskFile;
		this.position = index;

	}

	public void run() {
		// The path is rebuilt as diskBookDir + diskType + "/" + fileName, the same layout
		// downloadItem writes to.
		callback.fragment.addToBookshelf(AppStoragePaths.diskBookDir
				+ callback.fragment.diskType + "/" + item.fileName, item);
		callback.fragment.setItemProgress(position, 100);
		// Setting imported makes fetchItem and exportItem return early for this file on later
		// imports.
		item.imported = true;
	}
}
