package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes touches on the font panel, so they never reach the root's dismiss listener.
 */
class ContentTouchListener implements View.OnTouchListener {
	final TextSettingsFragment owner;

	ContentTouchListener(TextSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
