package cn.velvinor.service.webapi;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * What a web page managed by WebViewMgr tells its owner: a JSON message from the page's bridge
 * ({"apiName":..., "params":{...}, "handlerId":...}), load progress, load errors, the title and
 * touches.
 */
public interface IWebViewListener {

	void onJsCall(WebView view, String jsonString);

	void onProgressChanged(WebView view, int progress);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onReceivedTitle(WebView view, String title);

	boolean onTouchListener(View view, MotionEvent event);
}
