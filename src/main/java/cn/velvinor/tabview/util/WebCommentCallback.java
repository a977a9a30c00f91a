/*
 * Runs after authorize in bindAndWriteComment. It shows the message as a toast and calls the
 * page's writeComment() whatever the result was. It then calls share with platform 1 and a
 * WebBindCallback.
 */
package cn.velvinor.tabview.util;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.ui.ToastUtil;

class WebCommentCallback implements ShareCallback {

	final ShareHelper helper;
	private final Context context;


	private final WebView webView;

	WebCommentCallback(ShareHelper helper, WebView webView, Context context) {
		this.helper = helper;
		this.webView = webView;
		this.context = context;
	}

	@Override
	public void onShareResult(int errorCode, String errorMsg) {

		ToastUtil.makeText(errorMsg, Toast.LENGTH_SHORT).show();

		webView.loadUrl("javascript:writeComment()");

		helper.shareManager.share(context, 1, new WebBindCallback(this, context));
	}

}
