/*
 * Click handler for the third tab button: highlights tabButtonThree on the owner, then loads the
 * page that the KnowledgeTab returns from showAttentionPage.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

class ThirdTabClickListener implements View.OnClickListener {

	final MainTabView owner;
	
	private final KnowledgeTab item;

	ThirdTabClickListener(MainTabView owner, KnowledgeTab item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		this.owner.highlightTabButton(this.owner.tabButtonThree);
		this.owner.loadPage(this.item.showAttentionPage());
	}
}
