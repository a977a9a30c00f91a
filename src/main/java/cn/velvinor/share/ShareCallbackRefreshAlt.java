/*
 * When flag is 14 or 15, or 1 with pendingLogin true, calls submitTask and sets pendingRefresh.
 * Every flag then goes to onShareResult with the fragment's subject and itemId.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackRefreshAlt implements ShareCallback {
    final ShareCommentFragment fragment;

    ShareCallbackRefreshAlt(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public void onShareResult(int flag, String msg) {
        if (flag == 14 || flag == 15 || (fragment.pendingLogin && flag == 1)) {
            fragment.submitTask();
            fragment.pendingRefresh = true;
        }
        fragment.onShareResult(flag,
                fragment.subject, fragment.itemId);
    }
}
