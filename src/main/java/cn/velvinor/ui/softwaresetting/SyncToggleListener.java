/*
 * Inverts the view's syncOn flag on each click; refreshSyncState then updates the icons and label
 * and writes the new value to the cloud settings manager.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class SyncToggleListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    SyncToggleListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        settingView.syncOn = !settingView.syncOn;
        settingView.refreshSyncState();
    }
}
