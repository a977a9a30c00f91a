/*
 * Popup web view opened from a ClientToWeb1 page: it serves a fixed URL with an empty suffix, and
 * closing it resumes the owning activity through its listener.
 */
package cn.velvinor.webview;

import android.app.Activity;

class ActivityPopupWebView extends PopupWebViewBase {
    final ActivityWebViewListener owner;
    private final String url;
    private final String postData;

    ActivityPopupWebView(ActivityWebViewListener owner, Activity activity,
	    String url, String postData) {
	super(activity);
	this.owner = owner;
	this.url = url;
	this.postData = postData;
    }

    @Override
    public void resumeHost() {
	// Called by handleNativeCall right after the popup is dismissed.
	owner.activity.onResume();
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
    public void onRefreshState(boolean hasError) {
    }

    @Override
    public void destroy() {

    }
}
