package cn.velvinor.service.sharemgr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 人人网授权页：跳到 login_success.html 时取出 code 换取令牌，出错则回报失败并关闭页面。
 */
class AuthWebViewClient extends WebViewClient {
	final ShareRRActivity activity;

	AuthWebViewClient(ShareRRActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || !url.startsWith("http://graph.renren.com/oauth/login_success.html")) {
			return false;
		}
		String code = activity.extractCode(url);
		if (code != null) {
			activity.requestTokenByCode(code);
		} else {
			String error = activity.extractError(url);
			RenrenShare.notifyResult(1, error != null ? error : ShareStrings.getStr(15));
			activity.finish();
		}
		return true;
	}
}
