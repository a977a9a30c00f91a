/*
 * Runnable that calls startUpload on its NoteSyncManager; startSync runs it on a new thread, so
 * the upload stays off the caller's thread.
 */
package cn.velvinor.ui;

import cn.velvinor.webreader.ui.NoteSyncManager;

class SyncRunnable
    implements Runnable {
    final ShelfPopupMenu shelfMenu;
    private final NoteSyncManager syncTask;

    SyncRunnable(ShelfPopupMenu shelfPopupMenu, NoteSyncManager noteSyncManager) {
        this.shelfMenu = shelfPopupMenu;
        this.syncTask = noteSyncManager;
    }

    public void run() {
        this.syncTask.startUpload();
    }
}
