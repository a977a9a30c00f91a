/*
 * Worker thread behind paging. It first looks for stored posts older than minId and sends them
 * through attentionCallback with their ids. Only when none are stored does it go to the server, or
 * end the loading state if no network is active.
 */
package cn.velvinor.knowledge;

import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.http.HttpRequester;

import java.util.ArrayList;

class LoadMoreThread extends Thread {
   final KnowledgePresenter2 presenter;
   private final String minId;

   LoadMoreThread(KnowledgePresenter2 subPresenter, String min_id) {
      this.presenter = subPresenter;
      this.minId = min_id;
   }

   public void run() {
      super.run();
      ArrayList list = FeedStore.getInstance().loadPostsBefore(this.minId);
      if(list == null || list.size() == 0) {
         // nothing cached locally: fetch older entries from the server when online
         if(HttpRequester.getActiveNetwork(this.presenter.mContext) != null) {
            if(this.presenter.netRequester == null) {
               this.presenter.netRequester = new cn.velvinor.service.http.HttpRequester(this.presenter.mContext, this.presenter.handler);
            }

            String moreUrl = this.presenter.appendCommonParams("http://s.knowledge-reader.example/mobile/reader/bs/knowledge/attention/more");
            // Example: the URL becomes attention/more?params&min_id=<minId>&format=json, and
            // request code 1 returns as what 1 to be parsed by ParseAttentionThread.
            moreUrl = moreUrl + "&min_id=" + this.minId + "&format=json";
            this.presenter.netRequester.request(moreUrl, 1);
         } else {
            this.presenter.updateLoadingState(false);
         }
      } else {
         this.presenter.sendKnowledgeJson(list, this.presenter.attentionCallback);
         ArrayList ids = this.presenter.extractIds(list);
         this.presenter.onListLoaded(ids);
         this.presenter.reportSaveStatus(ids);
      }
   }
}
