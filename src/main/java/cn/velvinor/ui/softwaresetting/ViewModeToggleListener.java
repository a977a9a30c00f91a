/*
 * Flips the entry position between SHELF and WEB on each click, saves it to the cloud settings
 * manager and redraws the icons. Any other viewMode value is left unchanged but is still saved and
 * passed to refreshViewModeIcons, which then changes no visibility.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.EntryPosition;

class ViewModeToggleListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    ViewModeToggleListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        if (settingView.viewMode == EntryPosition.SHELF) {
            settingView.viewMode = EntryPosition.WEB;
        } else if (settingView.viewMode == EntryPosition.WEB) {
            settingView.viewMode = EntryPosition.SHELF;
        }
        settingView.cloudManager.setEntryPosition(settingView.viewMode);
        settingView.refreshViewModeIcons(settingView.viewMode);
    }
}
