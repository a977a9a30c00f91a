package cn.velvinor.knowledge;

import android.webkit.WebView;

public interface ViewCallback {
	void runOnUiThread2(Runnable runnable);
	void onListNetError();
	void onListDataError();
	void onMoreNetError();
	void onMoreDataError();
	void onRefreshComplete();
	/** The tab shows loading through its own pull-to-refresh view. */
	default void showLoading() {
	}
	WebView getWebView();
}
