// Stand-in for the Tencent Weibo SDK: sends one open API request (open.t.qq.com) with the OAuth 2
// parameters and returns the answer text; the caller reads errcode and msg from it.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasicAPI {
	static final String API = "https://open.t.qq.com/api/";
	protected final String oauthVersion;
	private HttpURLConnection conn;

	protected BasicAPI(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	protected Map<String, String> params(OAuthV2 oauth, String format) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("oauth_consumer_key", oauth.getClientId());
		p.put("access_token", oauth.getAccessToken());
		p.put("openid", oauth.getOpenid());
		p.put("oauth_version", oauthVersion);
		p.put("scope", "all");
		p.put("format", format);
		return p;
	}

	protected String request(String path, Map<String, String> p, boolean post, String picPath) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		conn = (HttpURLConnection) new URL(API + path + (post ? "" : "?" + query)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (post) {
			conn.setDoOutput(true);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (picPath == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				out.write(query.toString().getBytes("UTF-8"));
			} else {
				String boundary = "----txwb" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (Map.Entry<String, String> e : p.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
						+ new File(picPath).getName() + "\"\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(picPath);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	public void shutdownConnection() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}
}
