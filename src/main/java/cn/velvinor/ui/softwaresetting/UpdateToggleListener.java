/*
 * Toggles the update flag on click. In both directions refreshUpdate runs first, swapping the
 * icons and saving the flag through setWifiUpdateOnly; then the update manager is told to close
 * its check, or startUpdateCheck opens a new one.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class UpdateToggleListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    UpdateToggleListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        if (settingView.updateOn) {
            settingView.updateOn = false;
            settingView.refreshUpdate();
            settingView.closeUpdateAppWifi();
        } else {
            settingView.updateOn = true;
            settingView.refreshUpdate();
            settingView.startUpdateCheck();
        }
    }
}
