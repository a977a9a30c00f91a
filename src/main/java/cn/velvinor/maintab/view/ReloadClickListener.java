/*
 * Reloads the host's WebView on tap, then hides the reload bar and clears the host's pendingReload
 * flag.
 */
package cn.velvinor.maintab.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final MainTabView host;

	ReloadClickListener(MainTabView host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.webView.reload();
		host.reloadBar.setVisibility(View.GONE);
		host.pendingReload = false;
	}
}
