package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * A finger lift outside the font panel closes it while it is showing.
 */
class RootTouchListener implements View.OnTouchListener {
	final TextSettingsFragment owner;

	RootTouchListener(TextSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && owner.isFontDialogShowing()) {
			owner.getActivity().getSupportFragmentManager().popBackStack();
		}
		return true;
	}
}
