/*
 * On tap, styles the home tab row with the third tab selected and loads the page's getNewUrl
 * address through the host.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.RecommendTab;

class TabThreeClickListener implements View.OnClickListener {
	private final RecommendTab page;
	final MainTabView host;

	TabThreeClickListener(MainTabView host, RecommendTab page) {
		this.host = host;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		host.layoutTabButton(host.tabButtonThree);
		host.loadPage(page.getNewUrl());
	}
}
