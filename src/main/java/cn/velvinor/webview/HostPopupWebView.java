/*
 * Popup web view opened from a BaseWebView host page: it shows a fixed URL with an empty suffix,
 * and closing it calls the host's onResume.
 */
package cn.velvinor.webview;

import android.app.Activity;

class HostPopupWebView extends PopupWebViewBase {
    final HostWebViewListener owner;
    private final String url;
    private final String postData;

    HostPopupWebView(HostWebViewListener owner, Activity activity,
            String url, String postData) {
        super(activity);
        this.owner = owner;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public void resumeHost() {
        // Invoked by handleNativeCall right after dismiss when the page sends
        // close_popup_window_webview.
        owner.host.onResume();
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void onRefreshState(boolean hasError) {
    }

    @Override
    public String getUrlSuffix() {
        return "";
    }

    @Override
    public void destroy() {
    }
}
