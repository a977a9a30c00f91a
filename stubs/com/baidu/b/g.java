// Stand-in for the Baidu PCS SDK: BaiduPCSClient. B = list a folder, a = download a file to a local
// path with progress; both call Baidu's PCS REST API (pcs.baidu.com) with the access token.
package com.baidu.b;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class g {
	// Service addresses, settings; by default the app's server stand-in (stubs/example/appserver) answers them.
	public static String PCS = "http://pcs.disk.example/rest/2.0/pcs/file";
	public static String DOWNLOAD = "http://d.pcs.disk.example/rest/2.0/pcs/file";
	private String accessToken;

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	private String url(String base, String method, String path) throws Exception {
		return base + "?method=" + method + "&access_token=" + URLEncoder.encode(String.valueOf(accessToken), "UTF-8")
				+ "&path=" + URLEncoder.encode(path, "UTF-8");
	}

	public e B(String path, String by, String order) {
		e result = new e();
		result.bie = new f();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url(PCS, "list", path) + "&by=" + by + "&order=" + order)
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (json.has("error_code")) {
				result.bie.errorCode = json.getInt("error_code");
				result.bie.message = json.optString("error_msg");
				return result;
			}
			JSONArray list = json.optJSONArray("list");
			result.lO = new ArrayList();
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				d info = new d();
				info.sI = o.optString("path");
				info.bib = o.optInt("isdir") == 1;
				info.bhY = o.optLong("mtime");
				info.size = o.optLong("size");
				result.lO.add(info);
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public f a(String path, String target, j listener) {
		f result = new f();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url(DOWNLOAD, "download", path)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				result.errorCode = conn.getResponseCode();
				return result;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File file = new File(target);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			long last = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				if (listener != null && now - last >= listener.eT()) {
					last = now;
					listener.a(done, total);
				}
			}
			out.close();
			in.close();
			if (listener != null) {
				listener.a(done, total);
			}
		} catch (Exception ex) {
			result.errorCode = -1;
			result.message = ex.toString();
		}
		return result;
	}
}
