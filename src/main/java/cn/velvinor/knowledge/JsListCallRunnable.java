/*
 * Runs a named JavaScript function in the presenter's WebView and passes the JSON object as a
 * literal, e.g. function onList with params {"a":1} gives javascript:onList({"a":1}).
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsListCallRunnable implements Runnable {
	final KnowledgePresenter presenter;
	private final String jsFunction;
	private final JSONObject params;

	JsListCallRunnable(KnowledgePresenter presenter, String jsFunction, JSONObject params) {
		this.presenter = presenter;
		this.jsFunction = jsFunction;
		this.params = params;
	}

	@Override
    public void run() {
		presenter.webView.loadUrl("javascript:" + jsFunction + "(" + params + ")");
    }
}
