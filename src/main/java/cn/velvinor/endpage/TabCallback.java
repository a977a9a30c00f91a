/*
 * On pull-to-refresh, reloads the catalog through the CM chapter request for CM books and the
 * normal request otherwise. Nothing happens without a catalog host.
 */
package cn.velvinor.endpage;

import cn.velvinor.tabview.view.PullRefreshListener;

class TabCallback implements PullRefreshListener {
    final CatalogView owner;

    TabCallback(CatalogView _this) {
        this.owner = _this;
    }

    @Override
    public void onRefresh() {
        if (owner.catalogHost != null) {
            if (owner.isCmBook)
                owner.requestCmChapters();
            else
                owner.requestChapters();
        }
    }
}
