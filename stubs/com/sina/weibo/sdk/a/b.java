// Stand-in for the Sina Weibo SDK: AuthInfo (app key, redirect URL, scope). a = web authorization,
// which needs Weibo's authorization page: this stand-in has none, so the listener gets a
// WeiboException.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {
	final Context context;
	final String appKey;
	public final String redirectUrl;
	public final String scope;

	public b(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}

	public void a(d listener) {
		if (listener != null) {
			listener.a(new com.sina.weibo.sdk.b.c("web authorization is not available"));
		}
	}
}
