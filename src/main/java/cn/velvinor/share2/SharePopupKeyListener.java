/*
 * A key listener that always returns false, so no key event is consumed; it keeps the
 * ShareExitPopup it is given.
 */
package cn.velvinor.share2;

import android.view.KeyEvent;
import android.view.View;

class SharePopupKeyListener implements View.OnKeyListener {
	final ShareExitPopup popup;

	SharePopupKeyListener(final ShareExitPopup sEvent) {
		popup = sEvent;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		return false;
	}
}
