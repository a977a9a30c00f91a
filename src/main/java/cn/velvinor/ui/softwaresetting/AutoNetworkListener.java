/*
 * Handles a click on the automatic network button: it stores "auto" as the view's network mode,
 * and refreshNetworkMode then recolors the three buttons, sets the option text and saves the
 * choice.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class AutoNetworkListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    AutoNetworkListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        settingView.networkMode = "auto";
        settingView.refreshNetworkMode();
    }
}
