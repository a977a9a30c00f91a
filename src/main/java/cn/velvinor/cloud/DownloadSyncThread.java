package cn.velvinor.cloud;

import android.os.Handler;

class DownloadSyncThread extends Thread {
    final CloudSyncHandler coordinator;
    private final String settingsParam;
    private final Handler handler;
    private final String bookmarkParam;
    private final String filesParam;

    DownloadSyncThread(CloudSyncHandler coordinator, String str, String str2, Handler handler, String str3) {
        this.coordinator = coordinator;
        this.settingsParam = str;
        this.filesParam = str2;
        this.handler = handler;
        this.bookmarkParam = str3;
    }

    @Override
    public void run() {
        this.coordinator.sortManager.handleServerData(this.settingsParam, false);
        this.coordinator.bookManager.downloadFiles(this.filesParam, this.handler, false);
        this.coordinator.noteManager.syncBookmarks(this.bookmarkParam, this.handler, false);
        this.coordinator.sendSyncMessage(this.handler);
    }
}
