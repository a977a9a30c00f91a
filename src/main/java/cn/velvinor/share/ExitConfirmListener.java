/*
 * Click handler for the exit popup's confirm button: it dismisses the popup window first, then
 * asks the host fragment to finish its page.
 */
package cn.velvinor.share;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener {
	final ExitConfirmPopup owner;

	ExitConfirmListener(ExitConfirmPopup exitConfirmPopUpWindow) {
		this.owner = exitConfirmPopUpWindow;
	}

	@Override
	public void onClick(View view) {
		owner.popupWindow.dismiss();
		owner.host.finishPage();
	}
}
