/*
 * Sends HTTP results that the manager's requester posts to worker threads by request kind, so JSON
 * parsing stays off the handler's thread.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

class KnowledgeHandler2 extends Handler {
                        final KnowledgeHotManager owner;

                        KnowledgeHandler2(KnowledgeHotManager owner) {
                           this.owner = owner;
                        }

                        @Override
                        public void handleMessage(Message msg) {
                           // The values 0, 1 and 2 match the manager's request codes for the first
                           // hot-rank page, a later page and per-id data; arg1 equal to 1 with a
                           // non-null obj is taken as a usable body.
                           switch(msg.what) {
                           case 0:
                              if(msg.arg1 == 1 && msg.obj != null) {
                                 String httpResult = msg.obj.toString();
                                 ParseHotListThread task = new ParseHotListThread(this, httpResult);
                                 task.start();
                              } else {
                                 this.owner.notifyEmptyState(false);
                                 this.owner.notifyLoadDone();
                              }
                              break;
                           case 1:
                              if(msg.arg1 == 1 && msg.obj != null) {
                                 String httpResult = msg.obj.toString();
                                 ParseOptDataThread parseOptDataThread = new ParseOptDataThread(this, httpResult);
                                 parseOptDataThread.start();
                              } else {
                                 this.owner.notifyLoadResult(false);
                              }
                              break;
                           case 2:
                              // A failed per-id data reply is dropped, since this case has no else
                              // branch.
                              if(msg.arg1 == 1 && msg.obj != null) {
                                 String json = msg.obj.toString();
                                 PushDataThread pushDataThread = new PushDataThread(this, json);
                                 pushDataThread.start();
                              }
                           }

                           super.handleMessage(msg);
                        }
                     }
