package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the font panel stay in the panel. */
class MenuTouchListener implements View.OnTouchListener {
	final FontSettingsFragment owner;

	MenuTouchListener(FontSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
