/*
 * A click handler that closes the confirmation dialog it was built with and does nothing else.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.ui.ConfirmDialog2;

class DismissDialogClick implements View.OnClickListener {
	final ReaderPopupMenu host;
	private final ConfirmDialog2 dialog;

	DismissDialogClick(ReaderPopupMenu host, ConfirmDialog2 dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
