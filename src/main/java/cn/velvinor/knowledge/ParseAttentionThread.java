/*
 * Worker thread that parses a load-more reply and hands the items to onAttentionLoaded; any
 * exception during parsing or delivery calls updateLoadingState(true), which shows the loading
 * view.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

class ParseAttentionThread extends Thread {
   final KnowledgeMessageHandler owner;
   private final String json;

   ParseAttentionThread(KnowledgeMessageHandler handler, String json) {
      this.owner = handler;
      this.json = json;
   }

   public void run() {
      try {
         ArrayList list = this.owner.presenter.parseKnowledgeList(this.json);
         this.owner.presenter.onAttentionLoaded(list);
      } catch (Exception e) {
         this.owner.presenter.updateLoadingState(true);
      }

   }
}
