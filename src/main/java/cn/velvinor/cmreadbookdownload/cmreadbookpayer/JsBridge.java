package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.obletec.sdk.ObleTecSDKWebViewClient;

/**
 * Page events of the order page: the loading dialog shows while a page loads, and a page that
 * fails to load says so.
 */
class JsBridge extends ObleTecSDKWebViewClient {
	final CMSubscribeActivity activity;

	JsBridge(CMSubscribeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.dialogHelper.showLoading("正在加载...");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dialogHelper.dismissLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.dialogHelper.dismissLoading();
		activity.dialogHelper.showToast("订购页面加载失败，请稍后重试！");
	}
}
