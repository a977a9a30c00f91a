/*
 * Runnable that WebViewBridge starts on its own thread. It passes the note JSON to handleNoteData
 * and turns any exception into message 0, the failure path in ReaderHandler.
 */
package cn.velvinor.webreader.ui;

import org.json.JSONObject;

class HtmlBodySaveTask implements Runnable {
	final WebViewBridge bridge;

	private final org.json.JSONObject params;

	HtmlBodySaveTask(WebViewBridge jsbridge, JSONObject jsonobject) {
		bridge = jsbridge;
		this.params = jsonobject;

	}

	public void run() {
		try {
			bridge.fragment.handleNoteData(params);

		} catch (Exception e) {
			bridge.fragment.handler.sendEmptyMessage(0);

		}
	}
}
