/*
 * Runnable run on the disk's executor for one Baidu file. It records download state 1 for the file
 * and posts a progress reset for its row. It then calls the Baidu client with the remote and local
 * paths and a DownloadProgressListener. After that call returns, it posts DownloadFinishRunnable
 * with the returned result. Only the two posts touch the UI; the client call itself runs on the
 * executor's thread.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;

class DownloadTask implements Runnable {
	final NetDiskFragment fragment;

	private final DiskFile item;
	private final int position;
	private final com.baidu.b.g downloader;
	private final String filePath;
	private final String targetPath;

	DownloadTask(NetDiskFragment diskFragment, DiskFile diskFile,
			com.baidu.b.g baiduDownloader, String sourcePath,
			String destPath, int index) {
		this.fragment = diskFragment;
		this.item = diskFile;
		this.downloader = baiduDownloader;
		this.filePath = sourcePath;
		this.targetPath = destPath;
		this.position = index;
	}

	public void run() {
		DiskUtils.setDownloadState(ReadingJoyApp.iydSysApp, item.filePath,
				1, fragment.diskType);
		fragment.handler.post(new DownloadStartRunnable(DownloadTask.this,
				position));
		com.baidu.b.f info = downloader.a(filePath, targetPath,
				new DownloadProgressListener(DownloadTask.this, targetPath,
						item, position));
		fragment.handler.post(new DownloadFinishRunnable(DownloadTask.this,
				item, info));
	}
}
