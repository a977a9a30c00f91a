/*
 * PopupWindow subclass that only adds a back-reference to its owning confirmation popup; all
 * display behaviour is inherited.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class ConfirmPopupWindow extends PopupWindow {
    final CloseConfirmPopup dialog;

    ConfirmPopupWindow(CloseConfirmPopup closeConfirmDialog, View view, int widthPixels, int heightPixels, boolean focusable) {
		super(view, widthPixels, heightPixels, focusable);
		this.dialog = closeConfirmDialog;

	}
}
