/*
 * A PopupWindow built from the given content view, size and focus flag, which also holds the
 * ShareExitPopup passed to it.
 */
package cn.velvinor.share2;

import android.view.View;
import android.widget.PopupWindow;

class SharePopupWindow extends PopupWindow {
	final ShareExitPopup popup;

	SharePopupWindow(final ShareExitPopup sEvent, View contentView,
			int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		popup = sEvent;
	}
}
