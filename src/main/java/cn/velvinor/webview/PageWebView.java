/*
 * Popup web view fixed to one URL with an empty suffix. Its refresh-state and destroy hooks do
 * nothing, and resuming the host calls onResume on the owning listener's host.
 */
package cn.velvinor.webview;

import android.app.Activity;

class PageWebView extends PopupWebViewBase {

    final HostWebViewListener owner;
    private final String url;
    private final String pageTitle;

	PageWebView(HostWebViewListener owner, Activity context, String url, String pageTitle) {
		super(context);
		this.owner = owner;
		this.url = url;
        this.pageTitle = pageTitle;
	}

    @Override
	public void onRefreshState(boolean isRefreshed) {
		
	}

	@Override
	public void resumeHost() {
        owner.host.onResume();
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getUrlSuffix() {
		return "";
	}

	@Override
	public void destroy() {

	}

}
