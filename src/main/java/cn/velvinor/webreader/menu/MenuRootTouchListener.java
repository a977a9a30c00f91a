package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/** A tap outside the font panel closes the font menu. */
class MenuRootTouchListener implements View.OnTouchListener {
	final FontSettingsFragment owner;

	MenuRootTouchListener(FontSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && owner.getHostFragmentManager() != null) {
			owner.getHostFragmentManager().popBackStack();
		}
		return true;
	}
}
