package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that also keeps the SaveNotePopup that created it.
 */
class SaveNotePopupWindow extends PopupWindow {
	 final SaveNotePopup saveNotePopup;

	 SaveNotePopupWindow(SaveNotePopup along, View view, int i, int j, boolean flag)
	    {
	        super(view, i, j, flag);
	        saveNotePopup = along;
	    }

}
