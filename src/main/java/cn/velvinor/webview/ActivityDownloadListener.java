/*
 * Receives WebView download requests and passes only the URL to the activity's startDownload; user
 * agent, disposition, MIME type and length are dropped.
 */
package cn.velvinor.webview;

import android.webkit.DownloadListener;

class ActivityDownloadListener implements DownloadListener {
    final ClientToWeb1 activity;

    ActivityDownloadListener(ClientToWeb1 owner) {
        activity = owner;
    }

    public void onDownloadStart(String url, String userAgent,
	    String contentDisposition, String mimetype, long contentLength) {
	activity.startDownload(url);
    }
}
