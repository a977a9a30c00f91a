/*
 * Tells the pull-to-refresh member view that its page has finished loading once WebView progress
 * reaches 100; lower progress values are ignored.
 */
package cn.velvinor.ui.member;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final PullToRefreshMemberView refreshView;

    ProgressChromeClient(PullToRefreshMemberView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            refreshView.onLoadFinished();
        }
    }

}
