package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * Size tab 5 (the size set on the seek bar).
 */
class TabFiveClickListener implements View.OnClickListener {
	final TextSettingsFragment menu;

	TabFiveClickListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.onTabSelected(5);
	}
}
