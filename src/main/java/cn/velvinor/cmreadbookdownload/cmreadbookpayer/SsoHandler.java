/*
 * Handles the result message of an SDK request for CMSubscribeActivity. On success, a chapter flag
 * shows a toast and asks for one chapter, a download flag asks for the whole book, and any other
 * flag does nothing. On failure it broadcasts the download status, shows an error toast and closes
 * the activity.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SsoHandler extends Handler {
	final CMSubscribeActivity activity;

	SsoHandler(CMSubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle = message.getData();
		boolean isSuccess;
		String TAG = "ssoHandler";
		CMSubscribeActivity.log(TAG + " start");
		if (bundle != null) {
			// Message.getData creates an empty Bundle when none was set, so a message without data
			// reads isSuccess as false and takes the failure path.
			isSuccess = bundle.getBoolean("isSuccess");
			CMSubscribeActivity.log(TAG + " isSuccess = " + isSuccess);
			if (isSuccess) {
				if (CMSubscribeActivity.subscribeFlag.equals("subscribe_chapter")) {
					this.activity.dialogHelper.showToast("正在下载，请稍候...");
					this.activity.sendReorderBroadcast("action.cn.iyd.swsw.cmChapter", false);
				} else if (CMSubscribeActivity.subscribeFlag.equals("subscribe_downlad")) {
					this.activity.sendReorderBroadcast("action.cn.iyd.swsw.cmContent", true);
				}
			} else {
				CMSubscribeActivity.log("CMSubscribeActivity ssoHandler else 重新获取访问令牌失败");
				this.activity.dismissLoading();
				bundle.getString("errorInfo");
				this.activity.dialogHelper.showToast("下载失败，请稍后重试！");
				this.activity.finish();
			}
		}
		CMSubscribeActivity.log(TAG + " end");
	}
}
