package cn.velvinor.cloud;

import java.util.TimerTask;

/**
 * 本地书架有变动后延时检查：条件满足时开始一次完整同步。
 */
class RecheckTask extends TimerTask {
    final CloudSyncManager manager;

    RecheckTask(CloudSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.startSyncIfReady();
    }
}
