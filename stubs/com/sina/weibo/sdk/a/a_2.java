// Stand-in for the Sina Weibo SDK: Oauth2AccessToken (uid = Iq/mW, token, refresh token and the
// expiry time in milliseconds = Ir/ac).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	public a_2() {
	}

	/** parseAccessToken: reads uid, access_token, refresh_token and expires_in (seconds). */
	public static a_2 x(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		a_2 t = new a_2();
		t.mW(bundle.getString("uid", ""));
		t.setToken(bundle.getString("access_token", ""));
		t.refreshToken = bundle.getString("refresh_token", "");
		String expiresIn = bundle.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			try {
				t.ac(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
			} catch (NumberFormatException e) {
				t.ac(0L);
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String Iq() {
		return uid;
	}

	public void mW(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long Ir() {
		return expiresTime;
	}

	public void ac(long time) {
		this.expiresTime = time;
	}
}
