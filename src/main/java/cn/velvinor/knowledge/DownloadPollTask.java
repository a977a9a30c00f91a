/*
 * Timer step of the download service. When allDownloadsDone is true and no stop is pending, the
 * first pending entry is dropped and processNextItem is called. When stopping is set, the service
 * shuts down; otherwise the tick waits.
 */
package cn.velvinor.knowledge;

import java.util.TimerTask;

class DownloadPollTask extends TimerTask {
   final KnowledgeOfflineDownload download;

   DownloadPollTask(KnowledgeOfflineDownload download) {
      this.download = download;
   }

   public void run() {
      if(this.download.allDownloadsDone() && !this.download.stopping) {
         if(this.download.pendingItems.size() > 0) {
            this.download.pendingItems.remove(0);
         }

         this.download.processNextItem();
      } else if(this.download.stopping) {
         this.download.stopDownloadService();
      }

   }
}
