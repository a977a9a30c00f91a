package cn.velvinor.ui.softwaresetting;

import android.view.View;

class WifiNetworkListener implements View.OnClickListener {
    final SoftwareSettingView settingView;

    WifiNetworkListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        // refreshNetworkMode highlights this button and saves the option.
        settingView.networkMode = "wifi";
        settingView.refreshNetworkMode();
    }
}
