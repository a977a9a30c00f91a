/*
 * Reacts to a share result. Flag 14 or 15, or flag 1 when pendingShare is true, triggers follow-up
 * work, and then each flag goes on to handleShareResult.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ReviewShareStatusListenerU implements ShareCallback {
    final ShareFragment fragment;

    ReviewShareStatusListenerU(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onShareResult(int flag, String msg) {
        if (flag == 14 || flag == 15 || (fragment.pendingShare && flag == 1)) {
            // Other values of from skip opening the comment page, yet they still set
            // pendingRefresh below.
            if ("shelf".equals(fragment.from) || "reader".equals(fragment.from) || "endPage".equals(fragment.from)) {
                fragment.openCommentPage();
            }
            fragment.pendingRefresh = true;
        }
        fragment.handleShareResult(flag,
                fragment.sourceType, fragment.bookId);
    }
}
