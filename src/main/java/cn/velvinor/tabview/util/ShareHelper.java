/*
 * Routes share requests to ShareManager by platform number. Platforms 0 and 4, and 5 and 6 for
 * image shares, go straight through. Unauthorized platforms first get code 17 on the caller's
 * callback. Then bindClient is created and authorization starts with a callback chain. That chain
 * later performs the share and posts a bind request built on URL. bindClient, URL and shareManager
 * are package-visible state that the callback classes read through their helper reference. The
 * WebView methods return authorization results into page JavaScript.
 */
package cn.velvinor.tabview.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.sharemgr.ShareStrings;

public class ShareHelper {

	public static String wechatShareAction = "com.velvinor.reader.ReadingJoy.wechat.share";

	/**
	 * Created on the authorize paths below; the bind callbacks call request on it, so it must be
	 * set before their chain finishes.
	 */
	HttpRequester bindClient;
	/**
	 * Base URL ending in "?", to which the bind callbacks append their query parameters.
	 */
	String URL = "http://s.books.example/mobile/reader/bs/bindPlatform?";

	ShareManager shareManager;

	public ShareHelper(Context context) {
		shareManager = new ShareManager(context);
	}

	public void shareWithImage(Context context, int platform, String title,
			String content, String largeImgUrl, String url,
			ShareCallback callback) {
		// Any platform other than 0, 4, 5 or 6 does nothing, and the callback is never called.
		if (platform == 0
				|| platform == 4) {
			shareManager.shareWithUrl(context, platform, title,
					content, largeImgUrl, url, callback);
		} else if (5 == platform) {
			shareManager.shareQQ(context, platform, title,
					content, largeImgUrl, url, callback);
			
		} else if (6 == platform) {
			shareManager.shareQzone(context, platform, title,
					content, largeImgUrl, url, callback);
		}
	}

	public void shareTextAndImage(Context context, int platform, String title,
			String content, String imageUrl, ShareCallback callback) {
		if (platform == 0
				|| platform == 4
				|| platform == 5
				|| platform == 6) {
			shareManager.shareWithImage(context, platform, title, content, imageUrl,
					callback);
		} else if (1 == platform) {
			// Only platform 1 is checked for authorization here; values outside 0, 1, 4, 5 and 6
			// are ignored.
			if (isAuthorized(context, platform)) {
				shareManager.shareWithImage(context, platform, title,
						content, imageUrl, callback);
			} else {
				// The caller hears code 17 at once; the real share happens later, inside
				// SinaShareCallback's chain.
				if (callback != null) {
					callback.onShareResult(
							17,
							ShareStrings.getStr(17));
				}

				// Assigned before authorize because SinaBindShareCallback later sends its bind
				// request through this field.
				bindClient = new HttpRequester(context, null);
				shareManager.authorize(context, platform,
						new SinaShareCallback(this, callback, context, platform, title,
								content, imageUrl));
			}
		}
	}

	public void shareText(Context context, String targetUrl, String content,
			int platform, ShareCallback callback) {
		if (platform == 0) {
			shareManager.shareText(context, platform, targetUrl, content,
					callback);
		} else if (4 == platform) {
			shareManager.shareText(context, platform, targetUrl, content,
					callback);
		} else if (isAuthorized(context, platform)) {
			shareManager.shareText(context, platform, targetUrl, content,
					callback);
		} else {
			if (callback != null) {
				callback.onShareResult(
						17,
						ShareStrings.getStr(17));
			}

			bindClient = new HttpRequester(context, null);
			// targetUrl travels in the callbacks' title field and comes back to shareText in the
			// same argument position.
			shareManager.authorize(context, platform,
					new SinaLoginCallback(this, callback, context, platform, targetUrl,
							content));
		}

	}

	public boolean isAuthorized(Context context, int platform) {
		return shareManager.isAuthorized(context, platform);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareManager.onActivityResult(requestCode, resultCode, data);
	}

	public void cancelShareToWebView(Context context, int platform,
			WebView webView, String callbackfun) {
		shareManager.logout(context, platform);
		// callbackfun is inserted as-is into the javascript: URL, and the page function receives
		// the string 'true'.
		webView.loadUrl("javascript:" + callbackfun + "('true')");
	}

	public void bindAndWriteComment(Context context, int platform,
			WebView webView, String callbackfun) {

		// The chain runs the page's writeComment() and then a bind request through
		// WebBindCallback.
		shareManager.authorize(context, platform,
				new WebCommentCallback(this, webView, context));
	}

	public void bindWebView(Context context, int platform, WebView webView,
			String callbackfun) {
		// The chain ends in WebJsCallback, which calls callbackfun with the profile fields.
		shareManager.authorize(context, platform,
				new WebLoginCallback(this, context, webView, callbackfun));
	}
}
