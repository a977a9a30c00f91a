/*
 * BaseWebView used as the content of a popup window. Its URL, URL suffix, native call handling and
 * refresh reports all come from the owning PopupWebViewBase. Closing screens, URL handling and
 * progress display are empty here.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import cn.velvinor.service.http.ServiceRequests;

class PopupHostView extends BaseWebView {
    final PopupWebViewBase owner;

    PopupHostView(PopupWebViewBase owner, Activity activity, Bundle options) {
	// Built with 0 and the given options, which PopupWebViewBase.init passes as null.
	super(activity, 0, options);
	this.owner = owner;
    }

    @Override
    protected String buildCommonParams(Context context, String url) {
	// The owner's suffix follows the common query; ActivityPopupWebView and HostPopupWebView both
	// return an empty one.
	return ServiceRequests.buildCommonQuery(context, url)
		+ owner.getUrlSuffix();
    }

    @Override
    public void closeScreen() {
    }

    @Override
    public boolean handleNativeCall(WebView view, String jsonString) {
	return owner.handleNativeCall(view, jsonString);
    }

    @Override
    public String getUrl() {
	return owner.getUrl();
    }

    @Override
    public void onRefreshState(boolean hasError) {
	owner.onRefreshState(hasError);
    }

    @Override
    public void initViews() {
	super.initViews();
	// connect is called only after super.initViews has set up the views.
	connect();
    }

    @Override
    public boolean handleUrl(WebView view, String url) {
	return false;
    }

    @Override
    public String getInitialUrl() {
	return owner.getUrl();
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
    }

    @Override
    public void reloadContent() {
	webView.reload();
    }
}
