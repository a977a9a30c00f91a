/*
 * Drives a three-step list fetch for the offline download service. A what 0 reply is stored with
 * savePosts and then requestLatest is called; a what 1 reply is synced and then requestHotRank is
 * called; a what 2 reply replaces the synced set. Each successful step also queues its items
 * through addPendingItems, and any arg1 other than 1 stops the service.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.provider.sync.FeedStore;

import java.util.ArrayList;

class DownloadHandler extends Handler {
   final KnowledgeOfflineDownload download;

   DownloadHandler(KnowledgeOfflineDownload download) {
      this.download = download;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 0:
         if(msg.arg1 == 1) {
            ArrayList itemOld = this.download.parseKnowledgeList(msg.obj.toString());
            this.download.addPendingItems(itemOld);
            FeedStore.getInstance().savePosts(itemOld);
            this.download.requestLatest();
         } else {
            this.download.stopDownloadService();
         }
         break;
      case 1:
         if(msg.arg1 == 1) {
            ArrayList itemNew = this.download.parseKnowledgeList(msg.obj.toString());
            this.download.addPendingItems(itemNew);
            FeedStore.getInstance().syncPosts(itemNew);
            this.download.requestHotRank();
         } else {
            this.download.stopDownloadService();
         }
         break;
      case 2:
         if(msg.arg1 == 1) {
            ArrayList itemRank = this.download.parseKnowledgeList(msg.obj.toString());
            this.download.addPendingItems(itemRank);
            FeedStore.getInstance().replaceSyncPosts(itemRank);
         } else {
            this.download.stopDownloadService();
         }

         // This runs after the what 2 branch whichever way arg1 went, so the pending count is
         // taken only once all three steps have run.
         new TotalCountThread(this).start();
      }

      super.handleMessage(msg);
   }
}
