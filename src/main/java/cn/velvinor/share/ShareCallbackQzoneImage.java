/*
 * Callback for a Qzone text-and-image share: ignores msg and passes status with the fragment's
 * subject and itemId on.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackQzoneImage implements ShareCallback {
	final ShareCommentFragment owner;

	ShareCallbackQzoneImage(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onShareResult(int status, String msg) {
		owner.onShareResult(status, owner.subject, owner.itemId);
	}
}
