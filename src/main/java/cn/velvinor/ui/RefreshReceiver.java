package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On iyd.swsw.broadcast.refresh (e.g. after a purchase) the catalogue page reloads.
 */
class RefreshReceiver extends BroadcastReceiver {
	final WebBookCatalogueFragment fragment;

	RefreshReceiver(WebBookCatalogueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.reloadWebView();
	}
}
