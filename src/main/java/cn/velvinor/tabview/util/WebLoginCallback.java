/*
 * Runs after authorize in bindWebView. It shows the message as a toast and, whatever the error
 * code, calls share with platform 1 and a WebJsCallback that reports to the page function.
 */
package cn.velvinor.tabview.util;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.ToastUtil;

class WebLoginCallback implements ShareCallback {

	final ShareHelper helper;
	private final Context context;
	private final WebView webView;
	private final String callbackName;


	WebLoginCallback(ShareHelper helper, Context context, WebView webView, String callbackName) {
		this.helper = helper;
		this.context = context;
		this.webView = webView;
		this.callbackName = callbackName;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {
		ToastUtil.makeText(errorMsg, Toast.LENGTH_SHORT).show();
		helper.shareManager.share(context, 1, new WebJsCallback(this, webView, callbackName));
	}
}
