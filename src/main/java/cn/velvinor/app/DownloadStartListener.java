/*
 * Passes WebView download requests on to the fragment's onDownloadStarted with only the URL; the
 * user agent, content disposition, MIME type and length are discarded.
 */
package cn.velvinor.app;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
	final WebPageFragment fragment;

	DownloadStartListener(WebPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		fragment.onDownloadStarted(url);
	}
}
