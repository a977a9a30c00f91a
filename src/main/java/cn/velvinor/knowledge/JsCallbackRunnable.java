/*
 * Calls a named JavaScript function in the manager's WebView with one JSON object as its only
 * argument, as a Runnable that the UI callback can run.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsCallbackRunnable implements Runnable {
	final KnowledgeHotManager owner;
	private final String jsFunc;
	private final JSONObject data;

	JsCallbackRunnable(KnowledgeHotManager owner, String jsFunc, JSONObject data) {
		this.owner = owner;
		this.jsFunc = jsFunc;
		this.data = data;
	}

	@Override
	public void run() {
		owner.webView.loadUrl(("javascript:" + jsFunc + "(" + data + ")"));
	}
}
