/*
 * Parses a more-list reply off the handler thread and passes the posts to processListAsync; a
 * parse failure reports a more-list data error. Unlike the latest path, these posts are not saved
 * to FeedStore.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;

class ParseMoreThread extends Thread {
	final KnowledgeHandler3 handler;
	private final String json;

	ParseMoreThread(KnowledgeHandler3 handler, String json) {
		this.handler = handler;
		this.json = json;
	}

	@Override
	public void run() {
		ArrayList<KnowledgeItem> posts;
		try {
			posts = this.handler.owner.parseKnowledgeList(this.json);
			handler.owner.processListAsync(posts);
		} catch (Exception e) {
			handler.owner.notifyMoreResult(true);
		}
	}
}
