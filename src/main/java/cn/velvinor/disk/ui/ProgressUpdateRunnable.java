/*
 * Turns one Baidu byte-count update into row progress on the fragment's handler. When the
 * downloaded count equals the total, it finishes the import instead.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.filescan.DiskFile;

class ProgressUpdateRunnable implements Runnable {
	final DownloadProgressListener listener;

	private final long downloadedBytes;
	private final long totalBytes;
	private final String targetPath;
	private final DiskFile item;
	private final int position;

	ProgressUpdateRunnable(DownloadProgressListener progressListener,
			long downloaded, long total, String destPath, DiskFile diskFile,
			int index) {

		this.listener = progressListener;
		this.downloadedBytes = downloaded;
		this.totalBytes = total;
		this.targetPath = destPath;
		this.item = diskFile;
		this.position = index;
	}

	public void run() {
		// Percent is downloaded*100/total with integer division, e.g. 250 of 1000 gives 25. A
		// total of 0 or less gives 0, so there is no division by zero.
		int progress = totalBytes > 0 ? (int) (downloadedBytes * 100L / totalBytes) : 0;
		// Equal counts, including 0 of 0, count as complete: the file at targetPath is added to
		// the bookshelf, the row is set to 100 and the file is marked imported.
		if (totalBytes == downloadedBytes) {
			listener.task.fragment.addToBookshelf(targetPath, item);
			listener.task.fragment.setItemProgress(position, 100);
			item.imported = true;
		} else {
			
			listener.task.fragment.setItemProgress(position, progress);
		}
	}
}
