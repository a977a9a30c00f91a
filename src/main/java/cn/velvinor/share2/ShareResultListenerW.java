/*
 * Share callback that routes the result code to the fragment's handleShareResult with its current
 * subjectType and targetId, discarding the message.
 */
package cn.velvinor.share2;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareResultListenerW implements ShareCallback {
    final ShareFragment activity;

    ShareResultListenerW(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onShareResult(int resultCode, String message) {
        this.activity.handleShareResult(resultCode, this.activity.subjectType, this.activity.targetId);
    }
}
