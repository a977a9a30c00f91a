/*
 * Runnable that calls dispose on the service's download manager, passing the service, and does
 * nothing when no manager exists.
 */
package cn.velvinor.knowledge;

class ManagerCallbackRunnable implements Runnable {
   final KnowledgeOfflineDownload download;

   ManagerCallbackRunnable(KnowledgeOfflineDownload download) {
      this.download = download;
   }

   public void run() {
      if(this.download.mDownloadManager != null) {
         this.download.mDownloadManager.dispose(this.download);
      }

   }
}
