/*
 * Sends the posts stored in FeedStore to the latest-list JavaScript function on a background
 * thread, then passes their ids to onListLoaded for favourite status and dynamic data.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.provider.sync.FeedStore;

class LoadLocalThread extends Thread {

	final KnowledgePresenter presenter;
	LoadLocalThread(KnowledgePresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void run() {
		ArrayList<KnowledgeItem> posts = FeedStore.getInstance().loadSyncPostList();
		presenter.sendListToJs(posts, presenter.latestCallback);
		ArrayList<String> ids = presenter.extractIds(posts);
		presenter.onListLoaded(ids);
		super.run();
	}
}
