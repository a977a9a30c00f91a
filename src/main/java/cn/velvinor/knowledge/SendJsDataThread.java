/*
 * Worker thread that hands a getOptData reply to callJsWithData, keeping that work off the
 * handler's thread.
 */
package cn.velvinor.knowledge;

class SendJsDataThread extends Thread {
   final KnowledgeMessageHandler owner;
   private final String json;

   SendJsDataThread(KnowledgeMessageHandler handler, String json) {
      this.owner = handler;
      this.json = json;
   }

   public void run() {
      this.owner.presenter.callJsWithData(this.json);
   }
}
