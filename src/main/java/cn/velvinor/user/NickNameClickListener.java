/*
 * Opens the settings screen on tab 0, with from set to nickName, when the nickname text is tapped.
 */
package cn.velvinor.user;

import android.view.View;

class NickNameClickListener implements View.OnClickListener {
    final UserView owner;

    NickNameClickListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        this.owner.openSettings(0, "nickName", "bookShelf");
    }
}
