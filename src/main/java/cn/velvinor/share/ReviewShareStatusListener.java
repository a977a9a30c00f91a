/*
 * Reacts to a share result. Flags 14 and 15, or flag 1 while pendingShare is set, trigger
 * follow-up work, and then every flag reaches handleShareResult.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ReviewShareStatusListener implements ShareCallback {
    final ShareFragment fragment;

    ReviewShareStatusListener(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onShareResult(int flag, String msg) {
        if (flag == 14 || flag == 15 || (fragment.pendingShare && flag == 1)) {
            // Only the shelf, reader and endPage origins open the comment page, but pendingRefresh
            // is set for any origin.
            if ("shelf".equals(fragment.from) || "reader".equals(fragment.from) || "endPage".equals(fragment.from)) {
                fragment.openCommentPage();
            }
            fragment.pendingRefresh = true;
        }
        fragment.handleShareResult(flag,
                fragment.sourceType, fragment.bookId);
    }
}
