/*
 * Keyboard-hiding callback for BookActionPopup, which hides the soft keyboard through the window
 * token of the popup's content view.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

class HideKeyboardCallback implements SoftInputCallback {

	final BookActionPopup owner;

	HideKeyboardCallback(BookActionPopup popup) {
		owner = popup;
	}

	/**
	 * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. popupWindow must already exist, so this works
	 * only after initPopup has created it.
	 */
	@Override
	public void hideSoftInput() {
		((InputMethodManager) this.owner.mContext
				.getSystemService("input_method")).hideSoftInputFromWindow(
				this.owner.popupWindow.getContentView().getWindowToken(), 2);
	}
}
