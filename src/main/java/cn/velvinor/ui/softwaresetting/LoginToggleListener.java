/*
 * Flips the sound setting on each click. It writes the new state to UserSession, swaps which of
 * the on and off icons is visible and records the state in the view's loginOn flag, which
 * refreshLogin first loaded from UserSession.isSoundSetOpen.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.user.UserSession;

class LoginToggleListener implements View.OnClickListener {

    final SoftwareSettingView settingView;

    LoginToggleListener(SoftwareSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        if (settingView.loginOn) {
            UserSession.setSoundSetOpen(false);
            settingView.soundOnIcon.setVisibility(View.GONE);
            settingView.soundOffIcon.setVisibility(View.VISIBLE);
            settingView.loginOn = false;
        } else {
            UserSession.setSoundSetOpen(true);
            settingView.soundOnIcon.setVisibility(View.VISIBLE);
            settingView.soundOffIcon.setVisibility(View.GONE);
            settingView.loginOn = true;
        }
    }
}
