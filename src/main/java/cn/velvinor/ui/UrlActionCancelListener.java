/*
 * Click listener for the cancel button; it dismisses the popup's window and leaves the book
 * untouched.
 */
package cn.velvinor.ui;

import android.view.View;

class UrlActionCancelListener
    implements View.OnClickListener {
    final UrlActionPopup popup;

    UrlActionCancelListener(UrlActionPopup paramUrlActionPopup) {
        this.popup = paramUrlActionPopup;
    }

    public void onClick(View paramView) {
        this.popup.popupWindow.dismiss();
    }
}
