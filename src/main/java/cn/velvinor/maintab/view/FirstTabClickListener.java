/*
 * Click handler for the first tab button: highlights tabButtonOne on the owner, then loads the
 * page that the KnowledgeTab returns from showPlazaPage.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

class FirstTabClickListener implements View.OnClickListener {
	final MainTabView owner;

	private final KnowledgeTab item;

	FirstTabClickListener(MainTabView owner, KnowledgeTab item) {
		super();
	
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		this.owner.highlightTabButton(this.owner.tabButtonOne);
		this.owner.loadPage(this.item.showPlazaPage());
	}
}
