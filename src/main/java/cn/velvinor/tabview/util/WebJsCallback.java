package cn.velvinor.tabview.util;

import android.webkit.WebView;

import cn.velvinor.service.sharemgr.ShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final step of bindWebView. For a non-null message it calls the page function named callbackName
 * with six arguments: an empty string, four profile fields from the JSON, and another empty
 * string.
 */
class WebJsCallback implements ShareCallback {

	final WebLoginCallback parent;
	private final WebView webView;
	private final String callbackName;


	WebJsCallback(WebLoginCallback parent, WebView webView, String callbackName) {
		this.parent = parent;
		this.webView = webView;
		this.callbackName = callbackName;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		if (errorMsg != null) {
			try {
				// Example: a name of He said "hi" is inserted as "He said \"hi\"", so quotes
				// cannot end the argument early. A missing key throws, and nothing is loaded.
				JSONObject jsonObject = new JSONObject(errorMsg);
				// profile values are passed as quoted JS string literals
				webView.loadUrl("javascript:" + callbackName + "('',"
						+ JSONObject.quote(jsonObject.getString("name")) + ","
						+ JSONObject.quote(jsonObject.getString("profile_image_url")) + ","
						+ JSONObject.quote(jsonObject.getString("description")) + ","
						+ JSONObject.quote(jsonObject.getString("gender")) + ",'')");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
