/*
 * Callback for a text-only Wechat share: ignores msg and passes status, subject and itemId on to
 * onShareResult.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackWechatText implements ShareCallback {
	final ShareCommentFragment owner;

	ShareCallbackWechatText(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onShareResult(int status, String msg) {
		owner.onShareResult(status, owner.subject, owner.itemId);
	}
}
