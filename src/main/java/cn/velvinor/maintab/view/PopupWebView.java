/*
 * Popup web view opened from PageWebListener that loads the given url with an empty suffix;
 * resumeHost resumes the MainTabView that owns that listener, while destroy and onRefreshState do
 * nothing.
 */
package cn.velvinor.maintab.view;

import android.app.Activity;
import android.webkit.WebView;

import cn.velvinor.webview.PopupWebViewBase;

class PopupWebView extends PopupWebViewBase {
	final PageWebListener outer;

	private final String url;
	private final WebView webView2;
	private final String postData;


	PopupWebView(PageWebListener outer, Activity context, String url,
			WebView webView2, String postData) {
		super(context);
		
		this.outer = outer;
		this.url = url;
		this.webView2 = webView2;
		this.postData = postData;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public String getUrlSuffix() {
		return "";
	}

	@Override
	public void onRefreshState(boolean refreshing) {
		
	}

	@Override
	public void resumeHost() {
		this.outer.owner.onResume();
	}
}
