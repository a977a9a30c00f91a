package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

/**
 * Spins the refresh icon and asks the knowledge page to reload.
 */
class RefreshClickListener implements View.OnClickListener {
	final MainTabView owner;

	private final KnowledgeTab item;

	RefreshClickListener(MainTabView owner, KnowledgeTab item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		this.owner.playRefreshAnimation();
		this.item.reloadList();
	}
}
