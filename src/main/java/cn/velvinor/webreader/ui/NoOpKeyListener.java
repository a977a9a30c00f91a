/*
 * Key listener that never consumes a key event: onKey returns false, so the view keeps its default
 * key handling.
 */
package cn.velvinor.webreader.ui;

import android.view.KeyEvent;
import android.view.View;

class NoOpKeyListener implements View.OnKeyListener {

	final SaveNotePopup popup;

	NoOpKeyListener(SaveNotePopup folderpopupwindow) {
		popup = folderpopupwindow;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		return false;
	}

}
