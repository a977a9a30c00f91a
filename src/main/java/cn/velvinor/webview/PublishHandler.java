/*
 * Handler for publish replies and plain toast messages. For what 0 with arg1 1 and a non-null obj,
 * it shows the reply's JSON msg field, falling back to a fixed success toast when parsing or the
 * msg lookup fails. Any other arg1, or a null obj, shows failure. For what 1000009 it toasts obj
 * when obj is not empty.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.ui.ToastUtil;

class PublishHandler extends Handler {
	final BaseWebView owner;

	PublishHandler(BaseWebView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (message.arg1 == 1 && message.obj != null) {
				JSONObject json;
				try {
					json = new JSONObject(message.obj.toString());
					ToastUtil
							.makeText(json.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.makeText("发表成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.makeText("发表失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1000009:
			String toast = (String) message.obj;
			if (!TextUtils.isEmpty(toast)) {
				ToastUtil.makeText(toast, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.handleMessage(message);
	}
}
