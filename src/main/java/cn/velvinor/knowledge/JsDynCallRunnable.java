/*
 * Calls the page's dynamic-data JavaScript function in the presenter's WebView with a JSON object
 * argument; the function name is read from the presenter when this runs, not when it is built.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsDynCallRunnable implements Runnable {
	final KnowledgePresenter presenter;
	private final JSONObject params;

	JsDynCallRunnable(KnowledgePresenter presenter, JSONObject params) {
		this.presenter = presenter;
		this.params = params;
	}

	@Override
    public void run() {
		presenter.webView.loadUrl("javascript:" + 
				presenter.dynCallback + "(" + params + ")");
    }
}
