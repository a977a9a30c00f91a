/*
 * A click handler that starts a new thread to post message code 102 to the popup menu's handler.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class Message102Click implements View.OnClickListener {
	final ReaderPopupMenu host;

	Message102Click(ReaderPopupMenu host) {
		this.host = host;
	}

	public void onClick(View v) {
		// Each click starts a new thread, so rapid clicks post one message each.
		new Message102Thread(this).start();
	}
}
