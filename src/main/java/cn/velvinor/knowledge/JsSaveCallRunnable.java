/*
 * Calls the page's favourite-status JavaScript function, whose name is read from
 * presenter.saveCallback at run time, with the object built by saveFavoriteStatus.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsSaveCallRunnable implements Runnable {
	final KnowledgePresenter presenter;
	private final JSONObject params;

	JsSaveCallRunnable(KnowledgePresenter presenter, JSONObject params) {
		this.presenter = presenter;
		this.params = params;
	}

	@Override
    public void run() {
		presenter.webView.loadUrl("javascript:" + 
				presenter.saveCallback + "(" + params + ")");
    }
}
