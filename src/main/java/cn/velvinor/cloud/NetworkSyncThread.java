package cn.velvinor.cloud;

/**
 * 连上 Wi-Fi 后在后台线程开始同步。
 */
class NetworkSyncThread extends Thread {
    final networkChangedBroadcastReceiver receiver;
    private final CloudSyncManager manager;

    NetworkSyncThread(networkChangedBroadcastReceiver receiver, CloudSyncManager manager) {
        this.receiver = receiver;
        this.manager = manager;
    }

    @Override
    public void run() {
        if (this.manager != null) {
            this.manager.startSyncIfReady();
        }
    }
}
