package cn.velvinor.cmreadbookdownload.download;

/**
 * Told every change of a CM book file download, as the status of one DownloadResult.
 */
public interface DownloadCallback {
	void onStatusChanged(DownloadResult result);
}
