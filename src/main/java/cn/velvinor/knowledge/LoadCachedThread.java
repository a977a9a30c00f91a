/*
 * Worker thread that pushes the locally stored recent posts to the page through latestCallback,
 * then requests opt data and save status for their ids; a null store result is treated as an empty
 * list.
 */
package cn.velvinor.knowledge;

import cn.velvinor.provider.sync.FeedStore;

import java.util.ArrayList;

class LoadCachedThread extends Thread {
   final KnowledgePresenter2 presenter;

   LoadCachedThread(KnowledgePresenter2 subPresenter) {
      this.presenter = subPresenter;
   }

   public void run() {
      ArrayList list = FeedStore.getInstance().loadRecentPosts();
      if (list == null) {
         list = new ArrayList();
      }
      this.presenter.sendKnowledgeJson(list, this.presenter.latestCallback);
      ArrayList ids = this.presenter.extractIds(list);
      this.presenter.onListLoaded(ids);
      this.presenter.reportSaveStatus(ids);
      super.run();
   }
}
