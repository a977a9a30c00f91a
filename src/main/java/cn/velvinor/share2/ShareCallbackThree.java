/*
 * Forwards each result code from the QQ link share to handleShareResult, with the fragment's
 * current subject type and target id.
 */
package cn.velvinor.share2;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackThree implements ShareCallback {
	final ShareFragment fragment;

	ShareCallbackThree(final ShareFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public void onShareResult(int type, String action) {
		fragment.handleShareResult(type, fragment.subjectType,
				fragment.targetId);
	}
}
