/*
 * PopupWindow subclass that only adds a reference to the creating ExitConfirmPopup; content, size
 * and focus go straight to PopupWindow.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.PopupWindow;

class ExitPopupWindow extends PopupWindow {
	final ExitConfirmPopup owner;

	ExitPopupWindow(ExitConfirmPopup exitConfirmPopUpWindow, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.owner = exitConfirmPopUpWindow;
	}
}
