/*
 * On click, takes the shelf's recharge web JSON and opens CustomClientToWeb with it as the
 * jsonInfo extra.
 */
package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.webview.CustomClientToWeb;

class WebJsonClickListener implements View.OnClickListener {

    final NewShelf shelf;

    WebJsonClickListener(NewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        String contents = shelf.getRechargeWebJson();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The JSON string is passed through unchanged, so a null from getRechargeWebJson becomes a
        // null extra.
        bundle.putString("jsonInfo", contents);
        intent.putExtras(bundle);
        intent.setClass(shelf.mContext, CustomClientToWeb.class);
        shelf.mContext.startActivity(intent);
    }
}
