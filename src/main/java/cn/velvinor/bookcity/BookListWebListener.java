/*
 * Callback set passed to every banner WebViewMgr that BookListAdapter builds. All of the
 * JavaScript, title, progress and error callbacks are empty, and onTouchListener always returns
 * false.
 */
package cn.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;

class BookListWebListener implements IWebViewListener {

	final BookListAdapter owner;

	BookListWebListener(BookListAdapter listadapter) {
		owner = listadapter;
	}

	@Override
	public void onJsCall(WebView webView, String methodName) {
	}

	@Override
	public boolean onTouchListener(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		
	}
}
