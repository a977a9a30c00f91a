/*
 * Click handler that asks the given KnowledgeTab to show its more menu, anchored on the owner's
 * secondaryIcon view.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

class ActionClickListener implements View.OnClickListener {
	final MainTabView owner;

	private final KnowledgeTab item;

	ActionClickListener(MainTabView owner, KnowledgeTab item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		this.item.showMoreMenu(this.owner.secondaryIcon);
	}
}
