// Stand-in for the QQ SDK. login and the shares hand the request to the QQ app when one is
// installed; QQ's answer comes back through the caller's onActivityResult, which passes it to the
// pending IUiListener. With no QQ app the listener gets onError at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private final QQToken token;
	private IUiListener pending;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("scope", scope);
		return startAgent(activity, "action_login", params, REQUEST_LOGIN, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		startAgent(activity, "action_share_qq", params, REQUEST_QQ_SHARE, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		startAgent(activity, "action_share_qzone", params, REQUEST_QZONE_SHARE, listener);
	}

	private int startAgent(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
		Intent intent = new Intent();
		intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
		intent.putExtra("key_action", action);
		intent.putExtra("key_params", params);
		intent.putExtra("appid", token.getAppId());
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			if (listener != null) {
				listener.onError(new UiError(-6, "QQ is not installed", null));
			}
			return -1;
		}
		pending = listener;
		activity.startActivityForResult(intent, requestCode);
		return 0;
	}

	/** QQ answers with the JSON text in "key_response", or an error code and message. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		IUiListener listener = pending;
		pending = null;
		if (listener == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
			return true;
		}
		int error = data.getIntExtra("key_error_code", 0);
		if (error != 0) {
			listener.onError(new UiError(error, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
			return true;
		}
		try {
			String response = data.getStringExtra("key_response");
			listener.onComplete(new JSONObject(response == null ? "{}" : response));
		} catch (Exception e) {
			listener.onError(new UiError(-4, "bad response", e.getMessage()));
		}
		return true;
	}
}
