/*
 * Worker thread that stores a freshly parsed list in FeedStore and only then schedules image
 * caching for the same items, two seconds apart.
 */
package cn.velvinor.knowledge;

import cn.velvinor.provider.sync.FeedStore;

import java.util.ArrayList;

class SaveKnowledgeThread extends Thread {
   final ParseLatestThread2 owner;
   private final ArrayList list;

   SaveKnowledgeThread(ParseLatestThread2 parseThread, ArrayList list) {
      this.owner = parseThread;
      this.list = list;
   }

   public void run() {
      FeedStore.getInstance().savePosts(this.list);
      this.owner.owner.presenter.scheduleImageDownloads(this.list);
   }
}
