/*
 * On tap, styles the home tab row with the first tab selected and loads the page's getDefaultUrl
 * address through the host.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.RecommendTab;

class TabOneClickListener implements View.OnClickListener {
	private final RecommendTab page;
	final MainTabView host;

	TabOneClickListener(MainTabView host, RecommendTab page) {
		this.host = host;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		host.layoutTabButton(host.tabButtonOne);
		host.loadPage(page.getDefaultUrl());
	}
}
