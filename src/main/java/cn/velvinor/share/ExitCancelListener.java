/*
 * Click handler for the exit popup's cancel button; it only dismisses the popup window and leaves
 * the page open.
 */
package cn.velvinor.share;

import android.view.View;

class ExitCancelListener implements View.OnClickListener {
	final ExitConfirmPopup owner;

	ExitCancelListener(ExitConfirmPopup exitConfirmPopUpWindow) {
		this.owner = exitConfirmPopUpWindow;
	}

	@Override
	public void onClick(View view) {
		owner.popupWindow.dismiss();
	}
}
