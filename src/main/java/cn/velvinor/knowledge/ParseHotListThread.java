/*
 * Parses the first-page reply off the handler's thread, then starts a save-and-download thread,
 * pushes the list to JavaScript, requests per-id data, pushes save status and ends the refresh.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

class ParseHotListThread extends Thread {
                        final KnowledgeHandler2 owner;
                        private final String httpResult;

                        ParseHotListThread(KnowledgeHandler2 owner, String httpResult) {
                           this.owner = owner;
                           this.httpResult = httpResult;
                        }

                        @Override
                        public void run() {
                           ArrayList hotList;
                           try {
                              hotList = this.owner.owner.parseKnowledgeList(this.httpResult);
                           } catch (Exception e) {
                              this.owner.owner.notifyEmptyState(true);
                              this.owner.owner.notifyLoadDone();
                              return;
                           }

                           // Saving and image scheduling run on their own thread, so the push
                           // below does not wait for them.
                           SaveHotListThread saveList = new SaveHotListThread(this, hotList);
                           saveList.start();
                           this.owner.owner.pushHotListToJs(hotList, this.owner.owner.hotJsCallback);
                           ArrayList ids = this.owner.owner.extractIds(hotList);
                           this.owner.owner.onListLoaded(ids);
                           this.owner.owner.pushSaveStatus(ids);
                           this.owner.owner.notifyLoadDone();
                        }
                     }
