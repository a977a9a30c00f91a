/*
 * Click handler for the fourth tab button: highlights tabButtonFour on the owner, then loads the
 * page that the KnowledgeTab returns from showFavoritePage.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

class FourthTabClickListener implements View.OnClickListener {
	final MainTabView owner;
	private final KnowledgeTab item;

	FourthTabClickListener(MainTabView owner, KnowledgeTab item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		this.owner.highlightTabButton(this.owner.tabButtonFour);
		this.owner.loadPage(this.item.showFavoritePage());
	}
}
