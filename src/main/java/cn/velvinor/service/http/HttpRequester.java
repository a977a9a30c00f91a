package cn.velvinor.service.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * Sends the app's HTTP GET and POST requests off the main thread and answers the caller's Handler
 * with one Message a request: what is the caller's tag, arg1 is 1 with the body in obj when the
 * server answered 2xx, else 0 with obj null; arg2 is the HTTP status, or NETWORK_ERROR when no
 * answer came. A cancelled tag is not answered.
 */
public class HttpRequester {
	/** arg2 of an answer when the request got no response (no network, timeout, refused). */
	public static final int NETWORK_ERROR = 757;
	private static final int TIMEOUT_MS = 20000;
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private final Context mContext;
	private final Handler mHandler;
	private final Set<Integer> pending = new HashSet<Integer>();
	private final Set<Integer> cancelled = new HashSet<Integer>();
	private final Map<Integer, Integer> running = new HashMap<Integer, Integer>();

	public HttpRequester(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/** The active network, or null when the device is offline. */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/** GET url. */
	public void request(String url, int tag) {
		send(url, null, tag);
	}

	/** POST the NameValuePair list as a url-encoded form. */
	public void request(String url, List params, int tag) {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Object o : params) {
				NameValuePair pair = (NameValuePair) o;
				appendField(form, pair.getName(), pair.getValue());
			}
		}
		send(url, form.toString(), tag);
	}

	/** POST the map as a url-encoded form. */
	public void request(String url, Map params, int tag) {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				appendField(form, String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		send(url, form.toString(), tag);
	}

	/** Drops the answer of every request sent with this tag that has not been answered yet. */
	public void cancelRequest(int tag) {
		synchronized (pending) {
			if (pending.contains(tag)) {
				cancelled.add(tag);
			}
		}
	}

	public void cancelAll() {
		synchronized (pending) {
			cancelled.addAll(pending);
		}
	}

	private static void appendField(StringBuilder form, String name, String value) {
		try {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void send(final String url, final String form, final int tag) {
		synchronized (pending) {
			pending.add(tag);
			Integer count = running.get(tag);
			running.put(tag, count == null ? 1 : count + 1);
			cancelled.remove(tag);
		}
		POOL.execute(new Runnable() {
			public void run() {
				answer(tag, execute(url, form));
			}
		});
	}

	/** Returns {status, body}; status NETWORK_ERROR when no response came. */
	private Object[] execute(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeNonAscii(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			String body = null;
			if (code >= 200 && code < 300) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
				body = buf.toString("UTF-8");
			}
			return new Object[] { code, body };
		} catch (Exception e) {
			return new Object[] { NETWORK_ERROR, null };
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The url with its non-ASCII characters UTF-8 percent-encoded, as a device's client sends them. */
	private static String encodeNonAscii(String url) throws UnsupportedEncodingException {
		Matcher m = Pattern.compile("[^\\x00-\\x7f]+").matcher(url);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, URLEncoder.encode(m.group(), "UTF-8"));
		}
		return m.appendTail(out).toString();
	}

	private void answer(int tag, Object[] result) {
		synchronized (pending) {
			int left = running.get(tag) - 1;
			boolean drop = cancelled.contains(tag);
			if (left > 0) {
				running.put(tag, left);
			} else {
				running.remove(tag);
				pending.remove(tag);
				cancelled.remove(tag);
			}
			if (drop) {
				return;
			}
		}
		if (mHandler == null) {
			return;
		}
		String body = (String) result[1];
		Message msg = Message.obtain(mHandler, tag, body != null ? 1 : 0, (Integer) result[0], body);
		mHandler.sendMessage(msg);
	}
}
