/*
 * Click handler for the confirmation popup's cancel button; it only dismisses the shared popup.
 */
package cn.velvinor.webview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CloseConfirmPopup dialog;

    CancelClickListener(CloseConfirmPopup closeConfirmDialog) {
		this.dialog = closeConfirmDialog;
	}

    @Override
	public void onClick(View view) {
		dialog.popup.dismiss();
	}
}
