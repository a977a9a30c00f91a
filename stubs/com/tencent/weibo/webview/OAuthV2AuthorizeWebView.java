// Stand-in for the Tencent Weibo SDK: the authorize page. Shows Tencent's OAuth 2 page in a WebView;
// when the page redirects to the app's redirect URI with a token, the token is put in the "oauth"
// extra and the activity finishes with result code 2.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {
	public static final int RESULT_CODE = 2;
	private OAuthV2 oAuth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleRedirect(url);
			}
		});
		webView.loadUrl("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + Uri.encode(oAuth.getClientId())
				+ "&response_type=token&redirect_uri=" + Uri.encode(oAuth.getRedirectUri()));
	}

	/** Reads access_token, expires_in and openid from the redirect's fragment. */
	boolean handleRedirect(String url) {
		if (url == null || oAuth.getRedirectUri() == null || !url.startsWith(oAuth.getRedirectUri())) {
			return false;
		}
		Uri uri = Uri.parse(url.replace('#', '?'));
		String token = uri.getQueryParameter("access_token");
		if (token != null) {
			oAuth.setAccessToken(token);
			oAuth.setExpiresIn(uri.getQueryParameter("expires_in"));
			oAuth.setOpenid(uri.getQueryParameter("openid"));
			Intent data = new Intent();
			data.putExtra("oauth", oAuth);
			setResult(RESULT_CODE, data);
		}
		finish();
		return true;
	}
}
