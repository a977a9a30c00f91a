/*
 * Closes the reader menu on a finger-up touch, but only when the fragment has an activity and the
 * menu is showing. Every touch is consumed by returning true.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchDismissListener implements View.OnTouchListener {
	MenuTouchDismissListener(ReaderMenuFragment panel) {
		this.panel = panel;
	}

	final ReaderMenuFragment panel;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (panel.activity != null) {
				if (panel.isMenuShowing()) {
					panel.finishPage();
				}
			}
		}
		return true;
	}
}
