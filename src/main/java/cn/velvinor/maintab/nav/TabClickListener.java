/*
 * Turns a click on a tab item into a selectTab call with the tab id at that display position.
 */
package cn.velvinor.maintab.nav;

import android.view.View;

import cn.velvinor.tabview.util.LevelTable;
import cn.velvinor.user.UserSession;

/**
 * Selects the tab shown at the clicked position.
 */
class TabClickListener implements View.OnClickListener {
	final TabBarManager tabBar;
	private final int position;
	
	TabClickListener(TabBarManager tabBar,int position){
		this.tabBar = tabBar;
		this.position = position;
	}

	public void onClick(View v) {
		int tabId = 0;
		// A null entry in tabOrder falls back to the level table value at that position.
		tabId = (tabBar.tabOrder.get(position) == null) ? LevelTable.levels[position] : tabBar.tabOrder
				.get(position);
		UserSession.setShowShelfBySubState(true);
		this.tabBar.selectTab(tabId);
	}
}
