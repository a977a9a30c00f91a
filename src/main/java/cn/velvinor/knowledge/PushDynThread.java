/*
 * Runs pushDynData on a new thread so the dynamic-data reply is parsed off the handler thread.
 */
package cn.velvinor.knowledge;

class PushDynThread extends Thread {
	final KnowledgeHandler3 handler;
	private final String json;

	PushDynThread(KnowledgeHandler3 handler, String json) {
		this.handler = handler;
		this.json = json;
	}

	@Override
	public void run() {
		this.handler.owner.pushDynData(json);
	}
}
