/*
 * Key listener for the fragment's WebView that turns a back-key press into a step back through the
 * page history when there is one.
 */
package cn.velvinor.app;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final WebPageFragment fragment;

	BackKeyListener(WebPageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Key code 4 is KeyEvent.KEYCODE_BACK. Returning false when there is no history leaves the
		// key unconsumed, so normal key dispatch goes on.
		if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_DOWN && fragment.webView.canGoBack()) {
			fragment.webView.goBack();
			handled = true;
		}
		return handled;
	}
}
