// Stand-in for the Baidu OAuth SDK: BaiduOAuth. a = startOAuth, which shows Baidu's implicit-grant
// page (openapi.baidu.com) in a WebView and reports the access token of the redirect to the listener.
package com.baidu.a;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class a {
	static final String REDIRECT = "oob";

	public void a(Activity activity, String apiKey, final c listener) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		dialog.setContentView(webView);
		dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			public void onCancel(android.content.DialogInterface d) {
				listener.onCancel();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.contains("login_success")) {
					return false;
				}
				Uri uri = Uri.parse(url.replace('#', '?'));
				String token = uri.getQueryParameter("access_token");
				dialog.dismiss();
				if (token != null) {
					listener.a(new b(token));
				} else {
					listener.br(uri.getQueryParameter("error"));
				}
				return true;
			}
		});
		webView.loadUrl("https://openapi.baidu.com/oauth/2.0/authorize?response_type=token&client_id="
				+ Uri.encode(apiKey) + "&redirect_uri=" + REDIRECT + "&scope=basic,netdisk&display=mobile");
		dialog.show();
	}
}
