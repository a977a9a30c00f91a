/*
 * Opens the settings screen on tab 0, with from set to sign, when followCountText is tapped.
 */
package cn.velvinor.user;

import android.view.View;

class SignClickListener implements View.OnClickListener {
    final UserView owner;

    SignClickListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        this.owner.openSettings(0, "sign", "bookShelf");
    }
}
