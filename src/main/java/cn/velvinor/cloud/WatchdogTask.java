package cn.velvinor.cloud;

import java.util.TimerTask;

/**
 * 同步看门狗：到时仍在同步则取消本次同步并通知结束。
 */
class WatchdogTask extends TimerTask {
    final CloudSyncManager manager;

    WatchdogTask(CloudSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (this.manager.isSyncing()) {
            CloudUtils.logDebug("同步超时，取消同步");
            this.manager.cancel();
            this.manager.notifyStatus(0, 1);
        }
    }
}
