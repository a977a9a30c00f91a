package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.webview.CustomClientToWeb;

/**
 * Same as the attention listener, but focuses tab 2 (visitors) of the tabs built in buildTabsJson.
 */
class VisitorTabListener implements View.OnClickListener {
    final UserView owner;

    VisitorTabListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("jsonInfo", this.owner.buildTabsJson(2));
        intent.putExtras(b);
        intent.setClass(this.owner.context, CustomClientToWeb.class);
        this.owner.context.startActivity(intent);
        UserSession.setHasLatestAction(false);
        // Redraws from cached values so the cleared flag shows at once.
        this.owner.refreshUserInfo();
    }
}
