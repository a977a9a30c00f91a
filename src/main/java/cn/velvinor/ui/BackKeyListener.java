/*
 * Dismisses the comment panel's popup on the back key (code 4, KeyEvent.KEYCODE_BACK) for key-down
 * and key-up events alike, and returns false so the event still goes on to other handlers.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final CommentInputPanel owner;
	BackKeyListener(CommentInputPanel panel) {
		owner = panel;
	}

	public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
		if ((paramInt == 4) && (owner.popupWindow != null))
			owner.popupWindow.dismiss();
		return false;
	}
}
