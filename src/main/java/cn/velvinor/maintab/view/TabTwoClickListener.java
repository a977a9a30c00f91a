/*
 * On tap, styles the home tab row with the second tab selected and loads the page's
 * getRecommendUrl address through the host.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.RecommendTab;

class TabTwoClickListener implements View.OnClickListener {
	private final RecommendTab page;
	final MainTabView host;

	TabTwoClickListener(MainTabView host, RecommendTab page) {
		this.host = host;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		host.layoutTabButton(host.tabButtonTwo);
		host.loadPage(page.getRecommendUrl());
	}
}
