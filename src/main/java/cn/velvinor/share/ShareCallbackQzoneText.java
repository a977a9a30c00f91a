/*
 * Callback for a text-only Qzone share: ignores msg and passes status, subject and itemId on to
 * onShareResult.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackQzoneText implements ShareCallback {
	final ShareCommentFragment owner;

	ShareCallbackQzoneText(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onShareResult(int status, String msg) {
		owner.onShareResult(status, owner.subject, owner.itemId);
	}
}
