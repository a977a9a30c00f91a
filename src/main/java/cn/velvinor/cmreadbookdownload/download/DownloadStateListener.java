/*
 * Receives change maps from the download manager and turns each entry's state into an update of
 * the shared result for the callback. Success stops tracking and renames the file to the .meb
 * target. Failure or pause stops tracking, removes the download and re-enqueues the same URL
 * through the stored builder until the retry budget is spent, then reports status 3. Running and
 * pending states report status 1 and 4 with values copied from the manager's info.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.util.DownloadRequestBuilder;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.io.File;
import java.util.Map;
import java.util.Set;

class DownloadStateListener implements DownloadListener2 {
    final DownloadStartTask startTask;
    private final DownloadResult result;
    private final String filePath;
    private final DownloadCallback listener;
    private final DownloadRequestBuilder downloadTask;
    private final DownloadRequest downloadRequest;
    private final String downloadBookPath;
    private final Context context;

    DownloadStateListener(DownloadStartTask downloadstarttask, DownloadResult result,  String filePath, DownloadCallback listener, final DownloadRequestBuilder downloadTask, final DownloadRequest downloadRequest,
                                  final String downloadBookPath, Context context) {
        super();
        this.startTask = downloadstarttask;
        this.result = result;
        this.filePath = filePath;
        this.listener = listener;
        this.downloadTask = downloadTask;
        this.downloadRequest = downloadRequest;
        this.downloadBookPath = downloadBookPath;
        this.context = context;
    }

    @Override
    public void downloadChanged(Map map) {
        startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  start");
        // Entries are not matched against result.downloadId; each one updates the same shared
        // result.
        for (Map.Entry<Long, DownloadInfo> entry : (Set<Map.Entry<Long, DownloadInfo>>) map
                .entrySet()) {
            DownloadInfo info = entry.getValue();

            // download manager states: 1 pending, 2 running, 4 paused, 8 successful, 16 failed
            if (info.status == 8) {
                startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL start");
                startTask.downloader.downloadManager.stopTracking(info.id);
                result.status = 2;
                File downloadedFile = new File(info.filePath);
                // If the rename fails, the file stays where the manager wrote it and that path is
                // reported instead. For book 123, a successful rename reports <cache
                // path>.download/123.meb.
                result.filePath = downloadedFile.renameTo(new File(filePath)) ? filePath : info.filePath;
                listener.onStatusChanged(result);
                startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL end");
            } else if (info.status == 16
                    || info.status == 4) {
                startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_FAILED || STATUS_PAUSED start");
                startTask.downloader.downloadManager.stopTracking(info.id);
                // The failed or paused download is removed before a new one is enqueued, so each
                // retry runs under the id that enqueue returns.
                startTask.downloader.downloadManager.remove(info.id);
                // at most two retries
                if (result.retryCount < 2) {
                    // retryCount starts at 0: at 0 and at 1 a retry happens, so the third failure
                    // or pause overall (the first download plus two retries) reports status 3.
                    result.downloadId = downloadTask.setUrl(downloadRequest.url).setCachePath(downloadBookPath).enqueue("bookdownload", true);

                    result.status = 5;
                    // The new id replaces the stored one, so cancelDownload removes the retried
                    // download.
                    BookDownLoadUtil.setLongValue(downloadRequest.bookId, result.downloadId);
                    listener.onStatusChanged(result);

                    // Raised after the callback, so the status 5 report still carries the count
                    // from before this retry.
                    result.retryCount++;
                    startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount < RETRY_MAX");
                } else {
                    result.downloadedBytes = info.totalSize;
                    result.totalBytes = info.speed;
                    result.startOffset = info.completedSize;
                    result.status = 3;
                    result.msg = context.getString(2131362536);
                    listener.onStatusChanged(result);
                    startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount >= RETRY_MAX");
                }

            } else if (info.status == 2) {
                result.status = 1;
                result.downloadedBytes = info.totalSize;
                result.totalBytes = info.speed;
                result.startOffset = info.completedSize;
                result.msg = context.getString(2131362126);
                result.progress = info.progress;
                listener.onStatusChanged(result);
            } else if (info.status == 1) {
                startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_PENDING ");
                result.downloadedBytes = info.totalSize;
                result.totalBytes = info.speed;
                result.startOffset = info.completedSize;
                result.status = 4;
                listener.onStatusChanged(result);
            }
        }
    }
}
