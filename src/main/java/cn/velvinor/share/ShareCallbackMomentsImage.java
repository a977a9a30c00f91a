/*
 * Callback for a Moments text-and-image share: ignores msg and passes status, subject and itemId
 * to onShareResult.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackMomentsImage implements ShareCallback {
	final ShareCommentFragment owner;

	ShareCallbackMomentsImage(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onShareResult(int status, String msg) {
		owner.onShareResult(status, owner.subject, owner.itemId);
	}
}
