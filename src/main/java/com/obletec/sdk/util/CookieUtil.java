package com.obletec.sdk.util;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Shares cookies between the SDK's own requests and its web pages, through the WebView cookie
 * store.
 */
public class CookieUtil {

	public static String getCookie(Context context, String url) {
		String cookie = CookieManager.getInstance().getCookie(url);
		return cookie == null ? "" : cookie;
	}

	public static void setCookie(Context context, String url, String value) {
		CookieManager.getInstance().setCookie(url, value);
		CookieManager.getInstance().flush();
	}
}
