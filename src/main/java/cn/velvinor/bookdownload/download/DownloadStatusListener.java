/*
 * Turns DownloadManager change notifications into updates of one DownloadInfo and callbacks to the
 * QueueListener. StartDownloadTask registers it with the owning BookDownloader's manager. It
 * reaches that downloader's manager, retry counter and log through outer.downloader. On success it
 * stores the file path. On failure or pause it retries the same URL and cache path up to twice,
 * then marks the book failed. Running and pending states copy the progress figures.
 */
package cn.velvinor.bookdownload.download;

import android.app.Service;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.util.DownloadRequestBuilder;

import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.Iterator;
import java.util.Map;

class DownloadStatusListener implements DownloadListener2{
     
     private final DownloadInfo info;
     private final QueueListener callback;
     private final Service service;
     private final String cachePath;
     private final DownloadRequestBuilder task;
     

     @Override
     public void downloadChanged(Map paramMap) {
          outer.downloader.log("downloadBook \tDownloadListener downloadChanged  start");
          // Every entry in the map is applied to the same info object this listener was built
          // with.
          for (Iterator localIterator = paramMap.entrySet().iterator(); localIterator.hasNext();){
               Map.Entry entry = (Map.Entry)localIterator.next();
               com.readingjoy.downloadmanager.core.DownloadInfo localInfo = (com.readingjoy.downloadmanager.core.DownloadInfo)entry.getValue();

               // 8 成功 16 失败 4 暂停 2 下载中 1 等待中
               if (localInfo.status == DownloadManager.STATUS_SUCCESSFUL) {
                    outer.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL start");
                    // On success the id leaves the manager's tracking and the shared running list
                    // before the callback sees status 2 with the downloaded file path.
                    outer.downloader.downloadManager.stopTracking(localInfo.id);	
                    BookDownloader.runningDownloadIds.remove(info.downloadId);
                    info.status = 2;
                    info.filePath = localInfo.filePath;
                    callback.onDownloadUpdate(info);
                    outer.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL end");
               }else if ((localInfo.status == DownloadManager.STATUS_FAILED) || (localInfo.status == DownloadManager.STATUS_PAUSED)) {
                    outer.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_FAILED || STATUS_PAUSED start");
                    // Failure and pause are handled alike: the current id is untracked, removed
                    // from the manager and dropped from the running list before any retry.
                    outer.downloader.downloadManager.stopTracking(info.downloadId);
                    outer.downloader.downloadManager.remove(info.downloadId);
                    BookDownloader.runningDownloadIds.remove(info.downloadId);
                    // 最多重试 2 次
                    if(outer.downloader.retryCount < 2){
                         // The reused builder produces a new id, which is also saved through
                         // BookDownLoadUtil so that cancelDownload targets the retried download.
                         info.downloadId= task.setUrl(info.url)
                         .setCachePath(cachePath)
                         .enqueue("bookdownload", true);
                         BookDownloader.runningDownloadIds.add(info.downloadId);
                         info.status = 5;
                         BookDownLoadUtil.setLongValue(info.bookId, info.downloadId);
                         callback.onDownloadUpdate(info);
                         outer.downloader.retryCount++;
                         outer.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount < RETRY_MAX");
                    }else{
                         // The final sizes and speed come from the failed download and are
                         // reported with status 3 and the failure message.
                         info.totalSize = localInfo.totalSize;
                         info.speed = localInfo.speed;
                         info.completedSize = localInfo.completedSize;
                         info.status =  3;
                         info.msg = service.getString(2131362536);                                                   
                         callback.onDownloadUpdate(info);
                         outer.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount >= RETRY_MAX");
                    }                                            
               }else if (localInfo.status == DownloadManager.STATUS_RUNNING) {
                    info.status = 1;
                    // Size, speed and progress are overwritten only when positive, so a zero
                    // report keeps the earlier value; the completed size is always copied.
                    if (localInfo.totalSize > 0) {
                        info.totalSize = localInfo.totalSize;
                    }
                    if (localInfo.speed > 0) {
                        info.speed = localInfo.speed;
                    }
                    info.completedSize = localInfo.completedSize;
                    info.msg = service.getString(2131362126);
                    if (localInfo.progress > 0) {
                         info.progress = localInfo.progress;
                    }
                    callback.onDownloadUpdate(info);              
               }else if (localInfo.status == DownloadManager.STATUS_PENDING) {
                    outer.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_PENDING ");
                    // The pending state copies every figure unconditionally, zeros included, and
                    // reports status 4.
                    info.totalSize = localInfo.totalSize;
                    info.speed = localInfo.speed;
                    info.completedSize = localInfo.completedSize;
                    info.status = 4;
                    callback.onDownloadUpdate(info);                                           
               }
          }
     }

     DownloadStatusListener(StartDownloadTask downloadTask, DownloadInfo info,
               QueueListener callback, DownloadRequestBuilder task,
               String cachePath, Service service){
          this.outer = downloadTask;
          this.info = info;
          this.callback = callback;
          this.task = task;
          this.cachePath = cachePath;
          this.service = service;
     }
     
     /**
      * The task that registered this listener; its downloader field supplies the shared state.
      */
     final StartDownloadTask outer;
}
