/*
 * Share callback that passes every flag straight to the fragment's onShareResult with its current
 * subject and itemId, with no submit step.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackRefreshSimple implements ShareCallback {
    final ShareCommentFragment fragment;

    ShareCallbackRefreshSimple(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public void onShareResult(int flag, String msg) {
        fragment.onShareResult(flag,
                fragment.subject, fragment.itemId);
    }
}
