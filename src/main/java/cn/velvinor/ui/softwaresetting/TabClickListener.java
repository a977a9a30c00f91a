/*
 * Click handler bound to one tab cell. It keeps that cell's position and context and asks the
 * fragment to select that tab.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.view.View;

class TabClickListener implements View.OnClickListener {
		final SettingTabsFragment fragment;
		private final int index;
		private final Context context;

		TabClickListener(SettingTabsFragment fragment, int tabIndex, Context context) {
			this.fragment = fragment;
			index = tabIndex;
			this.context = context;
		}

		@Override 
		public void onClick(View v) {
			fragment.selectTab(index, context);
		}
	}
