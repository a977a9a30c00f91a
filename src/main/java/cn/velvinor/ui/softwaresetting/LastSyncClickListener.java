package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;

/**
 * A tap on the last-sync row syncs now; CloudTimeHandler shows the outcome and the new time.
 */
class LastSyncClickListener implements View.OnClickListener {
    final SoftwareSettingView settingView;

    LastSyncClickListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        CloudSyncManager.getReadyInstance().setCallbackHandler(settingView.mHandler);
        CloudSyncManager.getReadyInstance().startSync();
    }
}
