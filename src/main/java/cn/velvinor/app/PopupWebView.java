/*
 * Popup web view that PageWebViewListener opens for a view_to call. It serves the given URL with
 * an empty suffix. On resumeHost it runs the host fragment's onResume, which reloads the page when
 * a refresh is pending for it.
 */
package cn.velvinor.app;

import android.app.Activity;

import cn.velvinor.webview.PopupWebViewBase;

class PopupWebView extends PopupWebViewBase {
    final private String url;
    final private String postData;
    final PageWebViewListener listener;

    PopupWebView(PageWebViewListener listener, Activity activity, String url, String postData) {
        super(activity);
        this.listener = listener;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public void resumeHost() {
        listener.fragment.onResume();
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
    public void destroy() {
    }

    @Override
    public void onRefreshState(boolean isRefresh) {

    }
}
