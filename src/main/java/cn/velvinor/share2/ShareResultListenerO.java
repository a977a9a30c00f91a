/*
 * Share callback that delivers the result code, with the fragment's present subjectType and
 * targetId, to handleShareResult and drops the message.
 */
package cn.velvinor.share2;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareResultListenerO implements ShareCallback {
    final ShareFragment activity;

    ShareResultListenerO(ShareFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onShareResult(int resultCode, String message) {
        this.activity.handleShareResult(resultCode, this.activity.subjectType, this.activity.targetId);
    }
}
