/*
 * Parses a latest-list reply off the handler thread, sends the posts to the page, requests their
 * favourite status and dynamic data, and ends the refresh before saving them in the background. A
 * parse failure reports a data error and still ends the refresh.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;

class ParseLatestThread extends Thread {

	final KnowledgeHandler3 handler;
	private final String json;

	ParseLatestThread(KnowledgeHandler3 handler, String json) {
		this.handler = handler;
		this.json = json;
	}

	@Override
	public void run() {
		ArrayList<KnowledgeItem> posts = null;
		try {
			posts = this.handler.owner.parseKnowledgeList(json);
		} catch (Exception e) {
			handler.owner.notifyLatestResult(true);
			handler.owner.notifyRefreshDone();
			return;
		}
		handler.owner.sendListToJs(posts, handler.owner.latestCallback);
		ArrayList<String> ids = handler.owner.extractIds(posts);
		handler.owner.onListLoaded(ids);
		handler.owner.saveFavoriteStatus(ids);
		handler.owner.notifyRefreshDone();
		new SaveItemsThread(this, posts).start();
	}
}
