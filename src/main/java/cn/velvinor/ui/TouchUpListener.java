/*
 * Hides the comment panel when the finger lifts (action 1, MotionEvent.ACTION_UP), and returns
 * true so it consumes every touch event it receives.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {
	final CommentInputPanel owner;
	TouchUpListener(CommentInputPanel panel) {
		owner = panel;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getAction() == 1)
			owner.hideInputPanel();
		return true;
	}
}
