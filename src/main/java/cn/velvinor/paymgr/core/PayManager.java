package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.paymgr.PayListener;
import cn.velvinor.paymgr.PaymentManager;
import cn.velvinor.recharge.RechargeActivityResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the billing client (operator SMS, prepaid cards, Alipay, UnionPay and the others
 * are billing services, not rebuilt). The payment menu is read from the billing server set by
 * PaymentManager.prepare, and every payment answers unpaid: no payment is made and no check is
 * passed.
 */
public class PayManager {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PayManager(Activity activity) {
	}

	/**
	 * Reads the payment menu (JSON) for the given parameters; the listener gets null when there
	 * is no billing server or it does not answer.
	 */
	public void getPayment2(final PayListener listener, final Map params) {
		new Thread() {
			public void run() {
				final String menu = fetch(PaymentManager.serverUrl, params);
				handler.post(new Runnable() {
					public void run() {
						listener.onPayResult(menu);
					}
				});
			}
		}.start();
	}

	/**
	 * Starts the payment of product payId: unpaid, so the result screen opens with result code 0 and
	 * reports back to the paying screen under request code 10664.
	 */
	public void pay(Activity from, String payId, Map params) {
		Intent intent = new Intent(from, RechargeActivityResult.class);
		intent.putExtra("payid", payId);
		intent.putExtra("resultcode", 0);
		intent.putExtra("message", "未支付");
		if (params != null) {
			intent.putExtra("extendedMsg", (String) params.get("extendedMsg"));
			intent.putExtra("payData", (String) params.get("payData"));
		}
		from.startActivityForResult(intent, 10664);
	}

	/**
	 * Answers the state of a payment: always unpaid (status 0).
	 */
	public void queryPayResult(final PayListener listener, Map params) {
		final JSONObject answer = new JSONObject();
		try {
			answer.put("status", 0);
			answer.put("receipt", "");
			answer.put("message", "未支付");
		} catch (Exception e) {
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onPayResult(answer.toString());
			}
		});
	}

	static String fetch(String server, Map params) {
		if (server == null || server.length() == 0) {
			return null;
		}
		try {
			StringBuilder url = new StringBuilder(server);
			if (params != null) {
				url.append(server.contains("?") ? '&' : '?');
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					url.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					if (it.hasNext()) {
						url.append('&');
					}
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() / 100 != 2) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
