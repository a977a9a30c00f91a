package cn.velvinor.disk.ui;

import cn.velvinor.filescan.DiskFile;

/**
 * 新浪微盘与金山快盘的下载回调。
 */
interface DownloadListener {
	void onSuccess(DiskFile file);

	void onError(String failReason);

	void onProgress(int progress);
}
