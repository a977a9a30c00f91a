/*
 * Background thread running one upload pass through the coordinator's managers in order: sort
 * data, then file upload, then bookmarks, each with its own parameter string.
 */
package cn.velvinor.cloud;

import android.os.Handler;

class UploadSyncThread extends Thread {
    final CloudSyncHandler coordinator;
    private final String settingsParam;
    private final String filesParam;
    private final Handler handler;
    private final String bookmarkParam;

    UploadSyncThread(CloudSyncHandler coordinator, String settingsParam, String filesParam, Handler handler, String bookmarkParam) {
        this.coordinator = coordinator;
        this.settingsParam = settingsParam;
        this.filesParam = filesParam;
        this.handler = handler;
        this.bookmarkParam = bookmarkParam;
    }

    @Override
    public void run() {
        this.coordinator.sortManager.handleServerData(this.settingsParam, false);
        this.coordinator.bookManager.uploadFiles(this.filesParam, this.handler, false);
        // Unlike DownloadSyncThread, run ends here without calling the coordinator's
        // sendSyncMessage.
        this.coordinator.noteManager.syncBookmarks(this.bookmarkParam, this.handler, false);
    }
}
