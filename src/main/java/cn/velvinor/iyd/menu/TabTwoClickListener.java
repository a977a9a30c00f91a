package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * Size tab 1.
 */
class TabTwoClickListener implements View.OnClickListener {
	final TextSettingsFragment menu;

	TabTwoClickListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.onTabSelected(1);
	}
}
