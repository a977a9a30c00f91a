/*
 * Runnable that BookDownloader posts on the caller's handler. When it runs, it registers a
 * DownloadStateListener on the downloader's current manager. It hands over the shared result, the
 * target file path and the callback, plus the builder and request needed to re-enqueue on retry.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;

import cn.velvinor.tabview.util.DownloadRequestBuilder;

class DownloadStartTask implements Runnable {
	final BookDownloader downloader;
    private final Context context;
    private final DownloadResult result;
    private final String filePath;
    private final DownloadCallback listener;
    private final DownloadRequestBuilder downloadTask;
    private final DownloadRequest downloadRequest;
    private final String downloadBookPath;

    DownloadStartTask(BookDownloader bookdownloader, Context context, DownloadResult result, String filePath, DownloadCallback listener, DownloadRequestBuilder downloadTask, final DownloadRequest downloadRequest,
                                final String downloadBookPath) {
        super();
        this.downloader = bookdownloader;
        this.context = context;
        this.result = result;
        this.filePath = filePath;
        this.listener = listener;
        this.downloadTask = downloadTask;
        this.downloadRequest = downloadRequest;
        this.downloadBookPath = downloadBookPath;
    }

    @Override
    public void run() {
        downloader.log("downloadBook \thandler.post(runnable)  start");
        // Reads downloader.downloadManager at run time. That is the manager downloadBook created
        // just before posting, unless another downloadBook call on the same downloader replaced it
        // in between.
        downloader.downloadManager.registerListener(context, new DownloadStateListener(this, result, filePath, listener, downloadTask, downloadRequest, downloadBookPath, context));
        downloader.log("downloadBook \thandler.post(runnable)  end");
    }
}
