/*
 * Waits 30 seconds on its own thread, then asks the KnowledgeTab to send its reload message; an
 * interrupt cuts the wait short but the message is still sent.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.maintab.knowledge.KnowledgeTab;

class DelayedRefreshThread extends Thread {
	final MainTabView owner;

	private final KnowledgeTab item;

	DelayedRefreshThread(MainTabView owner, KnowledgeTab item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	public void run() {
		try {
			Thread.sleep(30000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (this.item != null) {
			this.item.sendReloadMessage();
		}
	}
}
