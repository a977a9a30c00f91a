package cn.velvinor.bookdownload.download;

/**
 * Told of every change of a queued book download (see DownloadInfo.status).
 */
public interface QueueListener {
	void onDownloadUpdate(DownloadInfo info);
}
