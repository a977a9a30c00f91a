/*
 * Confirm-button handler: asks the bar's web bridge to refresh its content, then dismisses the
 * confirmation popup.
 */
package cn.velvinor.webview;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CloseConfirmPopup dialog;

    ConfirmClickListener(CloseConfirmPopup closeConfirmDialog) {
		this.dialog = closeConfirmDialog;
	}

    @Override
	public void onClick(View view) {
		dialog.bar.bridge.refreshContent();
		dialog.popup.dismiss();
	}
}
