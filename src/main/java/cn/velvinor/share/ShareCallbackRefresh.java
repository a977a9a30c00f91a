/*
 * Share callback for the comment fragment. Flags 14 and 15, or flag 1 while pendingLogin is set,
 * run submitTask and set pendingRefresh; then every flag is forwarded with subject and itemId.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackRefresh implements ShareCallback {
    final ShareCommentFragment fragment;

    ShareCallbackRefresh(ShareCommentFragment outer) {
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
