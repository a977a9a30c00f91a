/*
 * Runnable that BookDownloader.downloadBook posts to its main-looper handler. When run, it
 * registers a DownloadStatusListener with the downloader's current manager. It passes along the
 * info, callback, request builder, cache path and service captured at construction. It also passes
 * itself, so the listener can reach the downloader's shared state.
 */
package cn.velvinor.bookdownload.download;

import android.app.Service;

import cn.velvinor.tabview.util.DownloadRequestBuilder;

class StartDownloadTask implements Runnable{
	
	private final DownloadInfo info;
     private final QueueListener callback;
     private final DownloadRequestBuilder task;
     private final Service service;
     private final String cachePath;
     
     StartDownloadTask(BookDownloader downloader, Service service,
               DownloadInfo info, QueueListener callback,
               DownloadRequestBuilder task, String cachePath){
            
            this.downloader = downloader;
            this.service = service;
            this.info = info;
            this.callback = callback;
            this.task = task;
            this.cachePath = cachePath;
            
     }
     
	public void run() {
		   downloader.log("downloadBook \thandler.post(runnable)  start");               
		   downloader.downloadManager.registerListener(service, new DownloadStatusListener(this, info, callback, task, cachePath, service));
		   downloader.log("downloadBook \thandler.post(runnable)  end");
	}
	
	final BookDownloader downloader;
     
}
