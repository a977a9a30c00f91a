/*
 * Runs the Renren OAuth flow and then posts a status, a link share or a photo upload from one
 * activity. onCreate reads the credentials and content from intent extras. With a saved token and
 * no authorize-only flag, it calls refreshToken; otherwise init shows the authorize page in a
 * WebView whose client can use extractCode and extractError on the redirect. HTTP calls go through
 * apiRequester, built with the ShareRRHandler. handleTokenResponse and handleShareResponse are
 * package-visible entry points for the replies, and PhotoUploadCallback calls the latter for
 * uploads.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.http.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareRRActivity extends Activity{

	/**
	 * When true, publishWithToken only stores and reports the token without posting, and onCreate
	 * skips the saved-token refresh.
	 */
	private boolean authorizeOnly;
	private String clientId, appSecret;
	private String shareContent;
	private String imagePath;
	/**
	 * Holds either the preference value or the whole token response body; saveToken is always
	 * given this field, not the token argument.
	 */
	private String accessToken;
	WebView webView;
	HttpRequester apiRequester;
	
	/**
	 * Created by the field initializer so it already exists when onCreate builds apiRequester with
	 * it.
	 */
	private Handler handler = new ShareRRHandler(this);
	
	/**
	 * Stores the value under the key token in the private sharerr preferences. A null token leaves
	 * any earlier value in place, and commit writes synchronously.
	 */
	private void saveToken(String token) {
		if (token == null) {
			return;
		}
		SharedPreferences preference = getSharedPreferences("sharerr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("token", token);
		editor.commit();
	}
	
	/**
	 * Parses resp as JSON holding a refresh_token and asks the token endpoint for a new one. An
	 * error field or a parse failure falls back to init, so the user sees the authorize page
	 * instead.
	 */
	private void refreshToken(String resp) {
		String refresh_token = null;
		try {
			JSONObject jObject = new JSONObject(resp);
			String error = jObject.optString("error");
			if (error != null && !error.equals("")) {
				init();
				return;
			}
			refresh_token = jObject.getString("refresh_token");
		} catch (JSONException e) {
			e.printStackTrace();
			init();
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type",
		        "refresh_token"));
		params.add(new BasicNameValuePair("client_id",
		        clientId));
		params.add(new BasicNameValuePair("client_secret",
		        appSecret));
		params.add(new BasicNameValuePair("refresh_token",
				refresh_token));
		// Uses request code 2, the same code requestTokenByCode sends.
		apiRequester.request("https://graph.renren.com/oauth/token", params,
				2);
	}
	
	/**
	 * Parses a token endpoint reply. An error object is reported with its error_code and
	 * error_description, and finish is called. Otherwise the access_token is passed on to
	 * publishWithToken.
	 */
	final void handleTokenResponse(String resp) {
		if (resp != null) {
			accessToken = resp;
			JSONObject jObject;
			try {
				jObject = new JSONObject(resp);
				String error = jObject.optString("error");
				if (error != null && !error.equals("")) {
					int errCode = jObject.getInt("error_code");
					String errDescription = jObject
							.getString("error_description");
					RenrenShare.notifyResult(errCode,
		                    errDescription);
					finish();
				}
				// This local shadows the field, so the field keeps the full JSON body while
				// publishWithToken gets only the token string.
				String accessToken = jObject
						.getString("access_token");
				publishWithToken(accessToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports a share reply and always finishes. The reply counts as failed only when error_code
	 * is nonzero. optInt gives 0 for a missing key, so an empty object is a success that saves the
	 * token, while error_code 200 with error_msg x reports 200 and x.
	 */
	final void handleShareResponse(String resp) {
		if (resp != null) {
			JSONObject json;
			try {
				json = new JSONObject(resp);
				int errorCode = json.optInt("error_code");
				String errorMsg = json.optString("error_msg");
				if (errorCode != 0 && errorMsg != null) {
					RenrenShare.notifyResult(errorCode, errorMsg);
				} else {
					saveToken(accessToken);
					RenrenShare.notifyResult(0, ShareStrings.getStr(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Both an unparseable body and a null body report -1 with string index 1.
				RenrenShare.notifyResult(-1, ShareStrings.getStr(1));
			}
		} else {
			RenrenShare.notifyResult(-1, ShareStrings.getStr(1));
		}
		finish();
	}
	
	/**
	 * Exchanges an authorization code for a token. The redirect_uri here must match the one init
	 * sends, since OAuth compares the two during the exchange.
	 */
	final void requestTokenByCode(String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type",
		        "authorization_code"));
		params.add(new BasicNameValuePair("client_id",
		        clientId));
		params.add(new BasicNameValuePair("client_secret",
		        appSecret));
		params.add(new BasicNameValuePair("redirect_uri",
		        "http://graph.renren.com/oauth/login_success.html"));
		params.add(new BasicNameValuePair("code", code));

		apiRequester.request("https://graph.renren.com/oauth/token", params,
				2);
	}
	
	/**
	 * Returns the URL-decoded text between the first code= and the next & (or the end of the URL),
	 * or null when code= is absent. For example, a URL ending in ?code=ab%2Bc&state=1 gives ab+c.
	 */
	final String extractCode(String url) {
		String code = null;
		if (url != null && url.indexOf("code=") > -1) {
			int start = url.indexOf("code=");
			int end = url.indexOf("&", start);
			if (end > -1) {
				code = url.substring(start + "code=".length(), end);
			} else {
				code = url.substring(start + "code=".length());
			}
			try {
				code = URLDecoder.decode(code, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return code;
	}
	
	/**
	 * Works like extractCode but looks for #error= in the fragment, so an error in the query
	 * string is not found. For example, #error=login_denied&x=1 gives login_denied.
	 */
	final String extractError(String url) {
		String error = null;
		if (url != null && url.indexOf("#error=") > -1) {
			int start = url.indexOf("#error=");
			int end = url.indexOf("&", start);
			if (end > -1) {
				error = url.substring(start
						+ "#error=".length(), end);
			} else {
				error = url
						.substring(start + "#error=".length());
			}
			try {
				error = URLDecoder.decode(error, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return error;
	}
	
	/**
	 * Picks the post from the extras. Authorize-only reports whether a token exists. An image path
	 * starting with http is shared as a link with a comment. Any other image path is uploaded as a
	 * file with PhotoUploadCallback. No image posts a status. Link and status requests use request
	 * code 1.
	 */
	private void publishWithToken(String token) {
		if (authorizeOnly) {
			if (token != null && !token.equals("")) {
				saveToken(accessToken);
				RenrenShare.notifyResult(0, ShareStrings.getStr(0));
			} else {
				RenrenShare.notifyResult(1, ShareStrings.getStr(1));
			}
			finish();
		} else {
			if (imagePath != null) {
				// The http prefix also matches https, so any web address is shared as a link
				// rather than uploaded.
				if (imagePath.startsWith("http")) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("access_token",
							token));
					params.add(new BasicNameValuePair("comment", shareContent));
					params.add(new BasicNameValuePair("url", imagePath));
					apiRequester.request("https://api.renren.com/v2/share/url/put", params,
							1);
				} else {
					Map<String, String> urlParams = new HashMap<String, String>();
					urlParams.put("access_token", token);
					urlParams.put("description", shareContent);

					// The upload field named file carries the local path, while the text fields
					// travel separately in urlParams.
					Map<String, String> filePath = new HashMap<String, String>();
					filePath.put("file", imagePath);

					DownloadManager manager = DownloadManager.getInstance(this);
					manager.submit(
							14,
							filePath,
							"https://api.renren.com/v2/photo/upload",
							urlParams,
							new PhotoUploadCallback(this));
				}
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("access_token",
						token));
				params.add(new BasicNameValuePair("content",
						shareContent));
				apiRequester.request("https://api.renren.com/v2/status/put", params,
						1);
			}
		}
	}
	
	/**
	 * Makes the WebView the whole screen and enables JavaScript before loading the authorize page.
	 * AuthWebViewClient receives this activity so it can act on the redirect.
	 */
	private void init() {
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = "https://graph.renren.com/oauth/authorize?response_type=code&client_id=" + clientId
				+ "&redirect_uri=http://graph.renren.com/oauth/login_success.html&display=touch&scope=status_update read_user_photo photo_upload";
		webView.setWebViewClient(new AuthWebViewClient(this));
		webView.loadUrl(url);
	}
	
	/**
	 * Returns null when nothing was saved, which sends onCreate to init.
	 */
	private String loadToken() {
		SharedPreferences preference = getSharedPreferences("sharerr", Context.MODE_PRIVATE);
		return preference.getString("token", null);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiRequester = new HttpRequester(this, handler);
        // getExtras returns null for an intent without extras, so callers must always supply at
        // least one extra.
        Bundle extras = getIntent().getExtras();
		authorizeOnly = extras.getBoolean("authorize", false);
		
		clientId = extras.getString("id");
		appSecret = extras.getString("secret");
		// The share text comes from the extra named context.
		shareContent = extras.getString("context");
		imagePath = extras.getString("image");
		
		// Created before the token branch because init shows it, including when refreshToken falls
		// back.
		webView = new WebView(this);
    	
    	accessToken = loadToken();
    	if (accessToken != null && !authorizeOnly) {
    		refreshToken(accessToken);
    	} else {
    		init();
    	}        
    }
}
