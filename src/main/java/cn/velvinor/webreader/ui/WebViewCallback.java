/*
 * Listener for the fragment's help web view: each JavaScript call is parsed and handed to a new
 * WebViewBridge for dispatch, and page progress toggles the fragment's loading indicator.
 */
package cn.velvinor.webreader.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.WebViewBridge;

import org.json.JSONObject;

class WebViewCallback implements IWebViewListener
{
	final NoteListFragment owner;

	WebViewCallback(NoteListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onJsCall(WebView webView, String json)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			String apiName = jsonObject.getString("apiName");
			// params is optional; when it is absent both branches are skipped but the message is
			// still dispatched.
			JSONObject params = jsonObject.optJSONObject("params");
			String handlerId = jsonObject.getString("handlerId");
			if (apiName.equals("view_to") && params != null)
			{
				String bookId = params.optString("bookid");
				String bookName = params.optString("bookName");
				String screen = params.optString("screen");
			}
			else if (apiName.equals("native_call") && params != null)
			{
				String appFunc = params.optString("appFunc");

				if ("get_note_list".equals(appFunc))
				{
				}
			}
			// Reached only if apiName and handlerId are present; a missing key or malformed JSON
			// throws and the call is dropped with a logged warning.
			WebViewBridge bridge = new WebViewBridge(webView);
			bridge.dispatchMessage(json);

		}
		catch (Exception e)
		{
			Log.w("WebViewCallback", "onJsCall failed", e);
		}

	}

	@Override
	public void onReceivedTitle(WebView webView, String title)
	{

	}

	@Override
	public void onProgressChanged(WebView webView, int progress)
	{
		// Any progress below 100 shows the loading indicator; at 100 the view turns transparent
		// and the indicator hides.
		if (progress < 100)
		{
			owner.showLoading();
		}
		else
		{
            // 0x0 is fully transparent, so the fragment's background shows behind the page.
            owner.helpWebView.setBackgroundColor(0x0);
			owner.hideLoading();
		}
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event)
	{
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
	}

}
