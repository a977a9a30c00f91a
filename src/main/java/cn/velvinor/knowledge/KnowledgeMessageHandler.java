/*
 * Receives HTTP replies for the knowledge presenter and hands each successful body to a worker
 * thread: what 0 goes to ParseLatestThread2, what 1 to ParseAttentionThread and what 2 to
 * SendJsDataThread. These are the codes the presenter passes to netRequester.request. A reply
 * counts as successful only when arg1 is 1 and obj is non-null.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

class KnowledgeMessageHandler extends Handler {
   final KnowledgePresenter2 presenter;

   KnowledgeMessageHandler(KnowledgePresenter2 owner) {
      this.presenter = owner;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 0:
         // On failure the first list load is closed: an empty store triggers the list error, and
         // the refresh indicator stops.
         if(msg.arg1 != 1 || msg.obj == null) {
            this.presenter.checkEmptyState(false);
            this.presenter.notifyLoadFinished();
            break;
         }

         String latestJson = msg.obj.toString();
         ParseLatestThread2 latestThread = new ParseLatestThread2(this, latestJson);
         latestThread.start();
         break;
      case 1:
         // A failed load-more only ends the refresh state.
         if(msg.arg1 != 1 || msg.obj == null) {
            this.presenter.updateLoadingState(false);
            break;
         }

         String attentionJson = msg.obj.toString();
         ParseAttentionThread attentionThread = new ParseAttentionThread(this, attentionJson);
         attentionThread.start();
         break;
      case 2:
         if(msg.arg1 != 1 || msg.obj == null) {
            break;
         }

         String optDataJson = msg.obj.toString();
         SendJsDataThread sendThread = new SendJsDataThread(this, optDataJson);
         sendThread.start();
      }

      super.handleMessage(msg);
   }
}
