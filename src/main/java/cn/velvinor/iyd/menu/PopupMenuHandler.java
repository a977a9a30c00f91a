package cn.velvinor.iyd.menu;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the selection popup's colour buttons as messages 101 to 105 and highlights the
 * selected passage in colour 0 to 4 as a note.
 */
class PopupMenuHandler extends Handler {
	final ReaderPopupMenu menu;

	PopupMenuHandler(ReaderPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what >= 101 && msg.what <= 105) {
			menu.hide();
			if (menu.bookView != null) {
				menu.bookView.addNote(msg.what - 101);
			}
		}
	}
}
