package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ManualNetworkListener implements View.OnClickListener {
    final SoftwareSettingView settingView;

    ManualNetworkListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        // refreshNetworkMode highlights this button and saves the option.
        settingView.networkMode = "manual";
        settingView.refreshNetworkMode();
    }
}
