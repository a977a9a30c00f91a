package cn.velvinor.service.sharemgr;

import android.os.Handler;
import android.os.Message;

/**
 * HttpRequester 的回复：tag 1 为发布结果，tag 2 为令牌结果；arg1 为 1 时 obj 是回复内容。
 */
class ShareRRHandler extends Handler {
	final ShareRRActivity activity;

	ShareRRHandler(ShareRRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String resp = (msg.arg1 == 1 && msg.obj != null) ? msg.obj.toString() : null;
		switch (msg.what) {
		case 1:
			activity.handleShareResponse(resp);
			break;
		case 2:
			if (resp == null) {
				RenrenShare.notifyResult(1, ShareStrings.getStr(15));
				activity.finish();
			} else {
				activity.handleTokenResponse(resp);
			}
			break;
		default:
			break;
		}
	}
}
