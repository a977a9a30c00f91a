/*
 * On the menu icon, reloads the URL of the home tab currently selected, without changing the tab
 * styling.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.knowledge.RecommendTab;

class TabRestoreClickListener implements View.OnClickListener {
	private final RecommendTab page;
	final MainTabView host;

	TabRestoreClickListener(MainTabView host, RecommendTab page) {
		this.host = host;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (host.context instanceof MainTab) {
			// Acts only when the host's context is a MainTab. Tabs are checked in order one to
			// four, and the first disabled one, which is how layoutTabButton marks the selection,
			// decides the URL; with none disabled nothing loads.
			if (!host.tabButtonOne.isEnabled()) {
				host.loadPage(page.getDefaultUrl());
			} else if (!host.tabButtonTwo.isEnabled()) {
				host.loadPage(page.getRecommendUrl());
			} else if (!host.tabButtonThree.isEnabled()) {
				host.loadPage(page.getNewUrl());
			} else if (!host.tabButtonFour.isEnabled()) {
				host.loadPage(page.getFreeUrl());
			}
		}
	}
}
