/*
 * Mutable per-book download state that BookDownloader and DownloadStatusListener fill in and pass
 * to the QueueListener callback on each status change.
 */
package cn.velvinor.bookdownload.download;

import cn.velvinor.service.http.BookInfo;

public class DownloadInfo {

	public String bookId;
	public long totalSize;
	public long completedSize;
	public long speed;
	public int progress;
	// -1 未开始 0 已加入队列 1 下载中 2 完成 3 失败 4 等待中 5 重新下载
	public int status = -1;
	public String position;
	public String filePath;
	public String msg;
	public String url;
	public BookInfo bookInfo;
	public boolean isBatch;
	public int storageType = 0;

	/**
	 * Id returned by the manager's enqueue; it is replaced on each retry.
	 */
	public long downloadId;
	public boolean isCancelled;
	@Override
	public String toString() {
	        return "bookId=" + bookId + " totalSize=" + totalSize + " speed=" + speed + " complete="
	        + completedSize + " msg=" + msg + " progress=" + progress;
	}


}
