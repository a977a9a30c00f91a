package cn.velvinor.webview;

import android.webkit.WebView;

/**
 * Hides the progress of a BaseWebView once its page has loaded.
 */
class PageFinishListener implements IydWebView.PageFinishCallback {
	final BaseWebView owner;

	PageFinishListener(BaseWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.setProgressVisible(false);
	}
}
