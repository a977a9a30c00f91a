package cn.velvinor.maintab.view;

import android.view.View;

/**
 * Goes back one page in the home tab's web history; on the first page it does nothing.
 */
class BackClickListener implements View.OnClickListener {
	final MainTabView owner;

	BackClickListener(MainTabView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (this.owner.webView.canGoBack()) {
			this.owner.webView.goBack();
		}
	}
}
