// Stand-in for the QQ SDK: reads the signed-in user's profile from QQ's open API
// (user/get_simple_userinfo) and passes the JSON answer to the listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Thread() {
			public void run() {
				try {
					String url = "https://graph.qq.com/user/get_simple_userinfo?oauth_consumer_key="
							+ URLEncoder.encode(String.valueOf(token.getAppId()), "UTF-8") + "&access_token="
							+ URLEncoder.encode(String.valueOf(token.getAccessToken()), "UTF-8") + "&openid="
							+ URLEncoder.encode(String.valueOf(token.getOpenId()), "UTF-8") + "&format=json";
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					listener.onComplete(new JSONObject(out.toString("UTF-8")));
				} catch (Exception e) {
					listener.onError(new UiError(-2, "network error", e.toString()));
				}
			}
		}.start();
	}
}
