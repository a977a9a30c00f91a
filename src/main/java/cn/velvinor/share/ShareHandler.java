/*
 * Receives HTTP replies for ShareCommentFragment on the handler's thread. Code 5444, the
 * statistics request, is read and dropped. Code 5443, the comment post, dismisses the progress
 * dialog, parses the JSON body for flag and msg, shows a toast, and on flag 1 starts shareByType.
 */
package cn.velvinor.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ShareHandler extends Handler {
	final ShareCommentFragment owner;

	ShareHandler(ShareCommentFragment w) {
		super();
		owner = w;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 5444:
			if (message.arg1 == 1) {
				Object responseBody = message.obj;
			}
			break;
		case 5443:

			if (owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			}

			// The default text stays when arg1 is not 1 or the body is null or unparseable; a
			// missing flag reads as 0 and counts as failure.
			String content = "对不起，发送失败，请稍后重试";
			int flag = 0;
			if (message.arg1 == 1 && message.obj != null) {
				try {
					JSONObject json = new JSONObject(message.obj.toString());
					flag = json.optInt("flag");
					content = json.optString("msg");
				} catch (JSONException e) {}
			}

			if (flag == 1) {
				ToastUtil.makeText(TextUtils.isEmpty(content) ? "评论成功" : content, Toast.LENGTH_SHORT).show();
				this.owner.shareByType();

			} else {
				content = TextUtils.isEmpty(content) ? "对不起，发送失败，请稍后重试" : content;
				ToastUtil.makeText(content, Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
		super.handleMessage(message);
	}
}
