/*
 * Parses a later page's reply on a worker thread and gives the items to the manager's
 * handleOptData; any exception, in parsing or in that handling, is reported to the UI as a "more"
 * data error.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

class ParseOptDataThread extends Thread {
                        final KnowledgeHandler2 owner;
                        private final String httpResult;

                        ParseOptDataThread(KnowledgeHandler2 owner, String httpResult) {
                           this.owner = owner;
                           this.httpResult = httpResult;
                        }

                        @Override
                        public void run() {
                           try {
                              ArrayList hotList = this.owner.owner.parseKnowledgeList(this.httpResult);
                              this.owner.owner.handleOptData(hotList);
                           } catch (Exception e) {
                              this.owner.owner.notifyLoadResult(true);
                           }

                        }
                     }
