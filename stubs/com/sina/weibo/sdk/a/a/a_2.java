// Stand-in for the Sina Weibo SDK: SsoHandler. b = authorize through the Weibo app when it is
// installed (else the web authorization of AuthInfo); a = authorizeCallBack, which the calling
// activity's onActivityResult passes on and which reports the token bundle to the listener.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.d;

public class a_2 {
	public static final int REQUEST_CODE_SSO_AUTH = 32973;
	private final Activity activity;
	private final b authInfo;
	private d listener;

	public a_2(Activity activity, b authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void b(d authListener) {
		this.listener = authListener;
		Intent intent = new Intent();
		intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
		intent.putExtra("appKey", authInfo.getAppKey());
		intent.putExtra("redirectUri", authInfo.redirectUrl);
		intent.putExtra("scope", authInfo.scope);
		intent.putExtra("packagename", activity.getPackageName());
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			authInfo.a(authListener);
			return;
		}
		activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	public void a(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return;
		}
		Bundle values = data.getExtras();
		String error = data.getStringExtra("error");
		if (error != null) {
			listener.a(new com.sina.weibo.sdk.b.c(error + ": " + data.getStringExtra("error_description")));
		} else {
			listener.m(values);
		}
	}
}
