/*
 * On tap, styles the home tab row with the fourth tab selected and loads the page's getFreeUrl
 * address through the host.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.RecommendTab;

class TabFourClickListener implements View.OnClickListener {
	private final RecommendTab page;
	final MainTabView host;

	TabFourClickListener(MainTabView host, RecommendTab page) {
		this.host = host;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		host.layoutTabButton(host.tabButtonFour);
		host.loadPage(page.getFreeUrl());
	}
}
