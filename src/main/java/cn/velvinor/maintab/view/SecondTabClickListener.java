/*
 * Click handler for the second tab button: highlights tabButtonTwo on the owner, then loads the
 * page that the KnowledgeTab returns from showHotPage.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

class SecondTabClickListener implements View.OnClickListener {
	final MainTabView owner;

	private final KnowledgeTab item;

	SecondTabClickListener(MainTabView owner, KnowledgeTab item) {
		super();
	
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		this.owner.highlightTabButton(this.owner.tabButtonTwo);
		this.owner.loadPage(this.item.showHotPage());
	}
}
