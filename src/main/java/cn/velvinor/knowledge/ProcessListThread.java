/*
 * Sends an older page of posts to the more-list JavaScript function, then requests favourite
 * status and dynamic data for their ids; a null list does nothing.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;

class ProcessListThread extends Thread {

	final KnowledgePresenter presenter;
	private final ArrayList<KnowledgeItem> posts;

	ProcessListThread(KnowledgePresenter presenter, ArrayList<KnowledgeItem> posts) {
		this.presenter = presenter;
		this.posts = posts;
	}

	@Override
	public void run() {
		if(posts == null) {
			return;
		} else {
			presenter.sendListToJs(posts, presenter.moreCallback);
			ArrayList<String> ids = presenter.extractIds(posts);
			presenter.onListLoaded(ids);
			presenter.saveFavoriteStatus(ids);
		}
	}
}
