/*
 * Replaces the stored items with the newly parsed list, then schedules image downloads for it; the
 * store is updated before any of the timer tasks starts.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.sync.FeedStore;

class SaveHotListThread extends Thread {
                        final ParseHotListThread owner;
                        private final ArrayList hotList;

                        SaveHotListThread(ParseHotListThread owner, ArrayList hotList) {
                           this.owner = owner;
                           this.hotList = hotList;
                        }

                        @Override
                        public void run() {
                           FeedStore.getInstance().replaceSyncPosts(this.hotList);
                           this.owner.owner.owner.scheduleImageDownloads(this.hotList);
                        }
                     }
