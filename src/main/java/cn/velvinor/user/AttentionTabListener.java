/*
 * Opens the web tab screen focused on its first tab when the attention count area is tapped, then
 * updates the header from session data.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.webview.CustomClientToWeb;

class AttentionTabListener implements View.OnClickListener {
    final UserView owner;

    AttentionTabListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("jsonInfo", this.owner.buildTabsJson(0));
        intent.putExtras(b);
        intent.setClass(this.owner.context, CustomClientToWeb.class);
        this.owner.context.startActivity(intent);
        // Clearing the flag before refreshUserInfo makes the redraw pass hasLatestAction false, so
        // UserInfoRunnable hides vipIcon.
        UserSession.setHasLatestAction(false);
        this.owner.refreshUserInfo();
    }
}
