package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One page of CustomClientToWeb's pager: a web page (BaseWebView) at getUrl(), loaded the first
 * time it is shown. Its page config may set "showToolbar" false to hide the screen's bottom bar.
 */
public abstract class PageView extends BaseWebView {

	final WebContainer container;

	public PageView(Context context, Bundle savedInstanceState, WebContainer container) {
		super((Activity) context, 0, savedInstanceState);
		this.container = container;
	}

	private boolean built;

	/**
	 * The page is built on first use, once the subclass knows its url.
	 */
	@Override
	public android.view.View getView() {
		if (!built) {
			built = true;
			init();
			initViews();
		}
		return super.getView();
	}

	@Override
	public abstract String getUrl();

	public abstract String getPageConfig();

	public boolean showsTabToolbar() {
		try {
			return new JSONObject(getPageConfig()).optBoolean("showToolbar", true);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Loads the page on its first showing.
	 */
	public void activate() {
		if (!loaded) {
			loaded = true;
			connect();
		}
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void closeScreen() {
		container.refreshContent();
	}

	/**
	 * The screen's own page calls (image uploads, publish) go to CustomClientToWeb.
	 */
	@Override
	public boolean handleNativeCall(WebView view, String jsonString) {
		return container instanceof CustomClientToWeb && ((CustomClientToWeb) container).handlePageCall(jsonString);
	}

	@Override
	public boolean handleUrl(WebView view, String url) {
		return false;
	}

	@Override
	public String getInitialUrl() {
		return getUrl();
	}

	@Override
	public void setProgressVisible(boolean isVisible) {
	}

	@Override
	public void reloadContent() {
		webView.reload();
	}

	@Override
	public void onRefreshState(boolean hasError) {
		container.setProgressPercent(100);
	}
}
