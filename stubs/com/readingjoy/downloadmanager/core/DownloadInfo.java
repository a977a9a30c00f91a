// Stand-in for the maker's download library com.readingjoy.downloadmanager: one download's state
// as reported to listeners (status 1 pending, 2 running, 4 paused, 8 successful, 16 failed).
package com.readingjoy.downloadmanager.core;

public class DownloadInfo {
	public long id;
	public int status;
	public String filePath;
	public long totalSize;
	public long completedSize;
	/** Bytes per second. */
	public long speed;
	/** 0 to 100. */
	public int progress;

	DownloadInfo copy() {
		DownloadInfo info = new DownloadInfo();
		info.id = id;
		info.status = status;
		info.filePath = filePath;
		info.totalSize = totalSize;
		info.completedSize = completedSize;
		info.speed = speed;
		info.progress = progress;
		return info;
	}
}
