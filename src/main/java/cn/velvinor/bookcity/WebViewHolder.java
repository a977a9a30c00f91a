/*
 * Holds the WebView of one list row together with its owning BookListAdapter.
 */
package cn.velvinor.bookcity;

import android.webkit.WebView;

class WebViewHolder {
	WebView webView;

	final BookListAdapter host;

	WebViewHolder(BookListAdapter host) {
		this.host = host;
	}
}
