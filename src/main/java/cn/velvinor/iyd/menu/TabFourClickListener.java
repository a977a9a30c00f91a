package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * Size tab 3.
 */
class TabFourClickListener implements View.OnClickListener {
	final TextSettingsFragment menu;

	TabFourClickListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.onTabSelected(3);
	}
}
