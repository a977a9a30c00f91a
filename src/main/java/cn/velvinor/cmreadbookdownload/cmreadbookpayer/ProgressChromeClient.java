/*
 * Drives the progress bar of CMProgressWebView from page-load progress. At 100 the bar is hidden
 * (8 is View.GONE). Any lower value shows the bar again (0 is View.VISIBLE) and sets its value, so
 * a new load brings the bar back.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
	final CMProgressWebView webView;

	public ProgressChromeClient(CMProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			this.webView.progressBar.setVisibility(8);
		} else {
			if (this.webView.progressBar.getVisibility() == 8) {
				this.webView.progressBar.setVisibility(0);
			}
			this.webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
