/*
 * Opens the settings screen on tab 0, with from set to logo, when the header area is tapped.
 */
package cn.velvinor.user;

import android.view.View;

class LogoClickListener implements View.OnClickListener {
    final UserView owner;

    LogoClickListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        this.owner.openSettings(0, "logo", "bookShelf");
    }
}
