/*
 * Forwards each result code from the WeChat Moments image share to handleShareResult, with the
 * fragment's current subject and target id.
 */
package cn.velvinor.share2;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackOne implements ShareCallback {
	final ShareFragment fragment;

	ShareCallbackOne(final ShareFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public void onShareResult(int type, String action) {
		fragment.handleShareResult(type, fragment.subjectType,
				fragment.targetId);
	}
}
