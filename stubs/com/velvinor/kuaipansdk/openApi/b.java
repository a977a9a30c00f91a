// Stand-in for the Kuaipan SDK: the API client. a(handler, what, path) lists a folder on a worker
// thread and sends the handler one message: arg2 200 with the path as obj and the entries under
// "fileinfoList", or arg2 -1. a(listener) signs in as the Baidu stand-in does (Kuaipan's authorise
// page in a WebView; the oauth_token of its login_success redirect is kept in the session), then
// reports it; b downloads a file.
package com.velvinor.kuaipansdk.openApi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvinor.kuaipansdk.a.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class b {
	// Service addresses, settings; by default the app's server stand-in (stubs/example/appserver) answers them.
	public static String API = "http://openapi.kuaipan.example/1/metadata/app_folder";
	public static String DOWNLOAD = "http://api-content.kuaipan.example/1/fileops/download_file";
	private final e session;

	public b(e session) {
		this.session = session;
	}

	public void a(final g listener) {
		if (session.isAuthorized()) {
			listener.fn();
			return;
		}
		final android.app.Dialog dialog = new android.app.Dialog(session.context);
		android.webkit.WebView webView = new android.webkit.WebView(session.context);
		dialog.setContentView(webView);
		dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			public void onCancel(android.content.DialogInterface d) {
				listener.onError(401);
			}
		});
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				if (!url.contains("login_success")) {
					return false;
				}
				String token = android.net.Uri.parse(url.replace('#', '?')).getQueryParameter("oauth_token");
				dialog.dismiss();
				if (token == null) {
					listener.onError(401);
					return true;
				}
				session.accessToken = token;
				session.context.getSharedPreferences("kuaipan", android.content.Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
				listener.fn();
				return true;
			}
		});
		webView.loadUrl("https://www.kuaipan.cn/api.php?ac=open&op=authorise&redirect_uri=oob");
		dialog.show();
	}

	/** Downloads the file at path to out. */
	public void b(String path, java.io.OutputStream out) throws Exception {
		if (!session.isAuthorized()) {
			throw new IllegalStateException("not signed in");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(DOWNLOAD + "?root=app_folder&path="
				+ URLEncoder.encode(path, "UTF-8") + "&oauth_token=" + URLEncoder.encode(session.accessToken, "UTF-8")).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = conn.getInputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
	}

	public void a(final Handler handler, final int what, final String path) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				try {
					if (!session.isAuthorized()) {
						throw new IllegalStateException("not signed in");
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(API + path + "?oauth_token="
							+ URLEncoder.encode(session.accessToken, "UTF-8")).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						body.write(buf, 0, n);
					}
					in.close();
					JSONArray files = new JSONObject(body.toString("UTF-8")).optJSONArray("files");
					ArrayList<a_2> list = new ArrayList<a_2>();
					for (int i = 0; files != null && i < files.length(); i++) {
						JSONObject o = files.getJSONObject(i);
						a_2 entry = new a_2();
						entry.xr = "folder".equals(o.optString("type"));
						entry.fileName = o.optString("name");
						entry.filePath = (path.endsWith("/") ? path : path + "/") + entry.fileName;
						entry.xz = o.optString("sha1");
						entry.bkp = o.optString("modify_time");
						entry.xq = o.optString("size", "0");
						list.add(entry);
					}
					Bundle data = new Bundle();
					data.putSerializable("fileinfoList", list);
					msg.setData(data);
					msg.arg2 = 200;
					msg.obj = path;
				} catch (Exception ex) {
					msg.arg2 = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
