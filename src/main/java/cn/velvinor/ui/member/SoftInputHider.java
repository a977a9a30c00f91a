/*
 * Set as the popup window's soft-input callback, it closes the keyboard for that window; flag 2 is
 * HIDE_NOT_ALWAYS, which leaves a keyboard shown with SHOW_FORCED open.
 */
package cn.velvinor.ui.member;

import android.view.inputmethod.InputMethodManager;

class SoftInputHider implements cn.velvinor.ui.SoftInputCallback {
    final BookActionPopup popup;

    SoftInputHider(BookActionPopup bookActionPopup) {
        this.popup = bookActionPopup;
    }

    @Override
    public void hideSoftInput() {
        ((InputMethodManager) this.popup.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.popup.popupWindow.getContentView().getWindowToken(), 2);
    }
}
