/*
 * PopupWindow subclass that only keeps a back-reference to its SaveNotePopup. Its size and focus
 * come from the constructor arguments.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.PopupWindow;

class SaveNotePopupWindow extends PopupWindow {
	 final SaveNotePopup saveNotePopup;

	 SaveNotePopupWindow(SaveNotePopup popup, View view, int width, int height, boolean focusable)
	    {
	        super(view, width, height, focusable);
	        saveNotePopup = popup;
	    }

}
