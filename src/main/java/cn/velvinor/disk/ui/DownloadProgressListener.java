/*
 * Progress listener given to the Baidu client call. Each a(downloaded, total) callback is
 * re-posted to the fragment's handler as a ProgressUpdateRunnable carrying the byte counts, local
 * target path, file and row.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.filescan.DiskFile;

class DownloadProgressListener extends com.baidu.b.j {
	final DownloadTask task;
	/**
	 * The local file that ProgressUpdateRunnable adds to the bookshelf once the byte counts match.
	 */
	private final String targetPath;
	private final DiskFile item;
	private final int position;
	DownloadProgressListener(DownloadTask downloadTask, String destPath,
			DiskFile diskFile, int index) {
		this.task = downloadTask;
		this.targetPath = destPath;
		this.item = diskFile;
		this.position = index;
	}

	@Override
	public void a(long downloadedBytes, long totalBytes) {

		task.fragment.handler.post(new ProgressUpdateRunnable(
				DownloadProgressListener.this, downloadedBytes, totalBytes,
				targetPath, item, position));
	}

	@Override
	public long eT() {
		return 500L;
	}
}
