package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * Size tab 0.
 */
class TabOneClickListener implements View.OnClickListener {
	final TextSettingsFragment menu;

	TabOneClickListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.onTabSelected(0);
	}
}
