package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webview.CustomClientToWeb;

/**
 * Opens the activity (赠点中心) page and clears the card's red point.
 */
class ActivityEntryClickListener implements View.OnClickListener {
	final NewShelf shelf;

	ActivityEntryClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		ReadingJoyApp.iydSysConfig.putBoolean("showActivityShelfRedPoint", false);
		Intent intent = new Intent(shelf.mContext, CustomClientToWeb.class);
		intent.putExtra("jsonInfo", shelf.getRechargeWebJson());
		shelf.mContext.startActivity(intent);
	}
}
