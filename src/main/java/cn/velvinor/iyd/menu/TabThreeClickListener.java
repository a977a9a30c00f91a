package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * Size tab 2.
 */
class TabThreeClickListener implements View.OnClickListener {
	final TextSettingsFragment menu;

	TabThreeClickListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.onTabSelected(2);
	}
}
