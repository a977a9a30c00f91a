/*
 * Passes every share result flag, with the fragment's current sourceType and bookId, to
 * handleShareResult and ignores the message text.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ReviewShareRefreshS implements ShareCallback {
    final ShareFragment fragment;

    ReviewShareRefreshS(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onShareResult(int flag, String msg) {
        fragment.handleShareResult(flag,
                fragment.sourceType, fragment.bookId);
    }
}
