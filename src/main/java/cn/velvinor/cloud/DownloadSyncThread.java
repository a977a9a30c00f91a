/*
 * Background thread that applies one download pass through the coordinator's three managers in a
 * fixed order: sort data, then files, then bookmarks. Each stage gets its own parameter string,
 * and files and bookmarks also get the handler.
 */
package cn.velvinor.cloud;

import android.os.Handler;

class DownloadSyncThread extends Thread {
    final CloudSyncHandler coordinator;
    private final String settingsParam;
    private final Handler handler;
    private final String bookmarkParam;
    private final String filesParam;

    DownloadSyncThread(CloudSyncHandler coordinator, String settingsParam, String filesParam, Handler handler, String bookmarkParam) {
        this.coordinator = coordinator;
        this.settingsParam = settingsParam;
        this.filesParam = filesParam;
        this.handler = handler;
        this.bookmarkParam = bookmarkParam;
    }

    @Override
    public void run() {
        this.coordinator.sortManager.handleServerData(this.settingsParam, false);
        this.coordinator.bookManager.downloadFiles(this.filesParam, this.handler, false);
        this.coordinator.noteManager.syncBookmarks(this.bookmarkParam, this.handler, false);
        // Runs only after all three stages return, so this single sync message marks the end of
        // the whole pass.
        this.coordinator.sendSyncMessage(this.handler);
    }
}
