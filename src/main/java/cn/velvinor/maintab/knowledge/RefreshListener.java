/*
 * Handles a pull-to-refresh on the knowledge tab, either by calling onStop on the current
 * presenter or by ending the refresh at once.
 */
package cn.velvinor.maintab.knowledge;

import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.tabview.view.PullRefreshListener;
import cn.velvinor.ui.ToastUtil;

class RefreshListener implements PullRefreshListener {
    final KnowledgeTab outer;

    RefreshListener(KnowledgeTab knowledgeTab) {
        this.outer = knowledgeTab;
    }

    @Override
    public void onRefresh() {
        String url = this.outer.refreshView.getWebView().getUrl();
        if (AppStoragePaths.isAvailable()) {
            // When storage is available, the page has a URL and a presenter exists, the refresh is
            // left running and onRefreshComplete ends it later. In every other case it stops at
            // once, and a toast is shown when storage is unavailable.
            if (!TextUtils.isEmpty(url) && this.outer.currentPage != null) {
                this.outer.currentPage.onStop();
                return;
            }
            this.outer.refreshView.stopRefresh();
        } else {
            ToastUtil.makeText(R.string.external_storage_unavailable, Toast.LENGTH_SHORT).show();
            this.outer.refreshView.stopRefresh();
        }
    }
}
