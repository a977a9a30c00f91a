/*
 * Pull-to-refresh callback that reloads the member view's web page, and does nothing while that
 * web view is null.
 */
package cn.velvinor.ui.member;

import cn.velvinor.tabview.view.PullRefreshListener;

class ReloadListener implements PullRefreshListener {
    final PullToRefreshMemberView refreshView;

    ReloadListener(PullToRefreshMemberView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onRefresh() {
        if (refreshView.webView != null) {
            refreshView.webView.reload();
        }
    }
}
