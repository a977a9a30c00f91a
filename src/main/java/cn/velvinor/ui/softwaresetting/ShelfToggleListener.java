/*
 * Toggles the view's auto-sync flag on each click, swaps the on and off icons directly and then
 * calls saveAutoSync to write the flag to the cloud settings manager. refreshAutoSync is not
 * called here because it reloads the old value from the manager.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ShelfToggleListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    ShelfToggleListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        if (settingView.autoSyncOn) {
            settingView.autoSyncOnIcon.setVisibility(View.GONE);
            settingView.autoSyncOffIcon.setVisibility(View.VISIBLE);
            settingView.autoSyncOn = false;
        } else {
            settingView.autoSyncOnIcon.setVisibility(View.VISIBLE);
            settingView.autoSyncOffIcon.setVisibility(View.GONE);
            settingView.autoSyncOn = true;
        }
        settingView.saveAutoSync();
    }
}
