/*
 * Key listener for the exit popup's root layout; it returns false for every key, so it never
 * consumes one.
 */
package cn.velvinor.share;

import android.view.KeyEvent;
import android.view.View;

class ExitKeyListener implements View.OnKeyListener {
	final ExitConfirmPopup owner;

	ExitKeyListener(ExitConfirmPopup exitConfirmPopUpWindow) {
		this.owner = exitConfirmPopUpWindow;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

		return false;
	}
}
