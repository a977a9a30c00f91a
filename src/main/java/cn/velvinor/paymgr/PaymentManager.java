package cn.velvinor.paymgr;

import android.content.Context;

/**
 * Billing service settings, given once at start-up: the billing server (without one, the app's
 * server stand-in's menu), the merchant, app and user ids.
 */
public class PaymentManager {
	public static String serverUrl = "";
	public static String merchantId;
	public static String appId;
	public static String userId;

	public static void prepare(Context context, String server, Object options, String merchant, String app, String user) {
		serverUrl = server == null || server.length() == 0 ? "http://pay.bookapp.example/billing/menu" : server;
		merchantId = merchant;
		appId = app;
		userId = user;
	}
}
