/*
 * Worker thread that parses the latest-list reply. On success it stores the items on a separate
 * thread while sending them to latestCallback, then reports their ids and ends the refresh.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

class ParseLatestThread2 extends Thread {
   final KnowledgeMessageHandler owner;
   private final String json;

   ParseLatestThread2(KnowledgeMessageHandler handler, String json) {
      this.owner = handler;
      this.json = json;
   }

   public void run() {
      ArrayList list;
      try {
         list = this.owner.presenter.parseKnowledgeList(this.json);
      } catch (Exception e) {
         // Passing true keeps checkEmptyState from reporting a list error, so only
         // notifyLoadFinished visibly ends the refresh.
         this.owner.presenter.checkEmptyState(true);
         this.owner.presenter.notifyLoadFinished();
         return;
      }

      SaveKnowledgeThread saveThread = new SaveKnowledgeThread(this, list);
      saveThread.start();
      this.owner.presenter.sendKnowledgeJson(list, this.owner.presenter.latestCallback);
      ArrayList ids = this.owner.presenter.extractIds(list);
      this.owner.presenter.onListLoaded(ids);
      this.owner.presenter.reportSaveStatus(ids);
      this.owner.presenter.notifyLoadFinished();
   }
}
