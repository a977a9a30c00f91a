// Stand-in for the Sina VDisk SDK: the API client. a = metadata of a path (with its contents when
// list is set), read from the VDisk API with the session's token; b = download a file.
package com.d.b;

import com.d.a.a_2;
import com.d.b.a.c;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class e {
	// Service addresses, settings; by default the app's server stand-in (stubs/example/appserver) answers them.
	public static String API = "http://api.vdisk.example/2/metadata/";
	public static String FILES = "http://api.vdisk.example/2/files/";
	private final a_2 session;

	public e(a_2 session) {
		this.session = session;
	}

	public f a(String path, String hash, boolean list, boolean includeDeleted) throws c {
		if (!session.isLinked()) {
			throw new c("not signed in");
		}
		try {
			String root = session.accessType == com.d.b.c.q.APP_FOLDER ? "sandbox" : "basic";
			HttpURLConnection conn = (HttpURLConnection) new URL(API + root + path + "?list=" + list
					+ "&include_deleted=" + includeDeleted + (hash == null ? "" : "&hash=" + hash)).openConnection();
			conn.setRequestProperty("Authorization", "OAuth2 " + session.accessToken);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				throw new c("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			f entry = toEntry(json);
			JSONArray contents = json.optJSONArray("contents");
			if (contents != null) {
				entry.bzr = new ArrayList();
				for (int i = 0; i < contents.length(); i++) {
					entry.bzr.add(toEntry(contents.getJSONObject(i)));
				}
			}
			return entry;
		} catch (c ex) {
			throw ex;
		} catch (Exception ex) {
			throw new c(ex.toString());
		}
	}

	/** getFile: writes the file at path to out. */
	public void b(String path, java.io.OutputStream out) throws c {
		if (!session.isLinked()) {
			throw new c("not signed in");
		}
		try {
			String root = session.accessType == com.d.b.c.q.APP_FOLDER ? "sandbox" : "basic";
			HttpURLConnection conn = (HttpURLConnection) new URL(FILES + root + java.net.URLEncoder.encode(path, "UTF-8").replace("%2F", "/").replace("+", "%20")).openConnection();
			conn.setRequestProperty("Authorization", "OAuth2 " + session.accessToken);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				throw new c("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (c ex) {
			throw ex;
		} catch (Exception ex) {
			throw new c(ex.toString());
		}
	}

	private static f toEntry(JSONObject o) {
		f entry = new f();
		entry.bib = o.optBoolean("is_dir");
		entry.sI = o.optString("path");
		entry.md5 = o.optString("md5");
		entry.bzi = o.optString("modified");
		entry.size = o.optString("size");
		return entry;
	}
}
