// Stand-in for the Sina Weibo SDK: the open API base. Sends one request to api.weibo.com on a
// worker thread and passes the answer, a Weibo error (non-200) or the network error to the listener.
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.g;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WeiboOpenAPI {
	static final String API = "https://api.weibo.com/2/";
	protected final a_2 token;

	protected WeiboOpenAPI(a_2 token) {
		this.token = token;
	}

	protected void request(final String path, final Map<String, String> params, final boolean post,
			final String picPath, final g listener) {
		new Thread() {
			public void run() {
				try {
					params.put("access_token", token == null ? "" : token.getToken());
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (query.length() > 0) {
							query.append('&');
						}
						query.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					}
					String url = API + path + (post ? "" : "?" + query);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (post) {
						conn.setDoOutput(true);
						DataOutputStream out = new DataOutputStream(conn.getOutputStream());
						if (picPath == null) {
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
							out.write(query.toString().getBytes("UTF-8"));
						} else {
							writeMultipart(conn, out, params, picPath);
						}
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) > 0) {
							body.write(buf, 0, n);
						}
						in.close();
					}
					if (code == 200) {
						listener.onComplete(body.toString("UTF-8"));
					} else {
						listener.b(new com.sina.weibo.sdk.b.c(body.toString("UTF-8")));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	private static void writeMultipart(HttpURLConnection conn, DataOutputStream out, Map<String, String> params,
			String picPath) throws IOException {
		String boundary = "----weibo" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ new File(picPath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		FileInputStream in = new FileInputStream(picPath);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	protected static Map<String, String> params() {
		return new LinkedHashMap<String, String>();
	}
}
