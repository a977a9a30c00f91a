/*
 * Loads every stored item, pushes them to the first-page JavaScript function, and requests per-id
 * data for their ids, so stored content shows before any network reply.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.sync.FeedStore;

class RefreshHotListThread extends Thread {
                        final KnowledgeHotManager owner;

                        RefreshHotListThread(KnowledgeHotManager owner) {
                           this.owner = owner;
                        }

                        @Override
                        public void run() {
                           ArrayList feedList = FeedStore.getInstance().loadAllTags();
                           this.owner.pushHotListToJs(feedList, this.owner.hotJsCallback);
                           ArrayList ids = this.owner.extractIds(feedList);
                           this.owner.onListLoaded(ids);
                        }
                     }
