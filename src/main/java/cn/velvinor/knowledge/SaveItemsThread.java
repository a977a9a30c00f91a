/*
 * Stores freshly parsed latest posts with FeedStore.syncPosts, then schedules their image
 * downloads, so images are queued only after the store write returns.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.provider.sync.FeedStore;

class SaveItemsThread extends Thread {
	private final ArrayList<KnowledgeItem> posts;
	final ParseLatestThread parseThread;

	SaveItemsThread(ParseLatestThread parseThread, ArrayList<KnowledgeItem> posts) {
		this.parseThread = parseThread;
		this.posts = posts;
	}

	@Override
	public void run() {
		FeedStore.getInstance().syncPosts(posts);
		this.parseThread.handler.owner.scheduleImageDownloads(posts);
	}
}
