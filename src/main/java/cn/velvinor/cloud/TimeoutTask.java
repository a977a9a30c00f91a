package cn.velvinor.cloud;

import java.util.TimerTask;

/**
 * 延时同步：到时只同步图书组合（书架分组、文件与阅读进度）。
 */
class TimeoutTask extends TimerTask {
    final CloudSyncManager manager;

    TimeoutTask(CloudSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.syncBookGroups();
    }
}
