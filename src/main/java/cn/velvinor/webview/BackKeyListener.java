/*
 * Key listener for the close-confirmation layout; onKey returns false for every key, leaving each
 * event unconsumed.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final CloseConfirmPopup dialog;

    BackKeyListener(CloseConfirmPopup closeConfirmDialog) {
		this.dialog = closeConfirmDialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
