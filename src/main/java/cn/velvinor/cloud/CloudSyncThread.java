/*
 * Runs BookmarkSync.syncItems off the caller's thread, passing the owner's serverVersion as it
 * stands when run starts.
 */
package cn.velvinor.cloud;

import java.util.List;

class CloudSyncThread extends Thread {
    final BookmarkSync owner;
    private final List items;

    CloudSyncThread(BookmarkSync bookmarkSync, List itemList) {
        this.owner = bookmarkSync;
        this.items = itemList;
    }

    @Override
    public void run() {
        BookmarkSync.syncItems(this.owner, this.items, this.owner.serverVersion);
    }
}
