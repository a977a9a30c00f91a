/*
 * Worker thread that records the pending item count as totalCount and then calls processNextItem.
 */
package cn.velvinor.knowledge;

class TotalCountThread extends Thread {
   final DownloadHandler handler;

   TotalCountThread(DownloadHandler downloadHandler) {
      this.handler = downloadHandler;
   }

   public void run() {
      this.handler.download.totalCount = this.handler.download.pendingItems.size();
      this.handler.download.processNextItem();
   }
}
