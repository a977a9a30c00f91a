/*
 * Callback for a text-only Moments share: ignores msg and passes status with the fragment's
 * subject and itemId on.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackMomentsText implements ShareCallback {
	final ShareCommentFragment owner;

	ShareCallbackMomentsText(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onShareResult(int status, String msg) {
		owner.onShareResult(status, owner.subject, owner.itemId);
	}
}
