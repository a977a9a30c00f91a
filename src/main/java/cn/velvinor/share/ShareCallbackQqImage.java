/*
 * Callback for a QQ text-and-image share: ignores msg and passes status, subject and itemId to
 * onShareResult.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackQqImage implements ShareCallback {
	final ShareCommentFragment owner;

	ShareCallbackQqImage(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onShareResult(int status, String msg) {
		owner.onShareResult(status, owner.subject, owner.itemId);
	}
}
