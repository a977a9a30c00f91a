package cn.velvinor.knowledge;

import android.webkit.WebView;

public interface ViewCallback {
	void post(Runnable runnable);
	void onLatestUnavailable();
	void onLatestError();
	void onMoreUnavailable();
	void onMoreError();
	void onRefreshDone();
	WebView getWebView();
}
