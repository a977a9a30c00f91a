package cn.velvinor.service.webapi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velvinor.webview.IydWebView;

import org.json.JSONObject;

/**
 * Sets up a web view for the app's pages and joins it to an IWebViewListener. A page talks to the
 * app through its ifs.bridge script, which hands each call to prompt() as a JSON text carrying
 * "apiName"; such a prompt goes to the listener's onJsCall and the page gets an empty answer. The
 * app answers through javascript: URLs (ifs.bridge.accepted, ifs.bridge.callreturn).
 */
public class WebViewMgr {

	private final WebView webView;
	final IWebViewListener listener;

	/**
	 * The container is the web view itself or a layout holding one (the pull-to-refresh views).
	 */
	public WebViewMgr(View container, IWebViewListener listener) {
		this.webView = findWebView(container);
		this.listener = listener;
		if (webView != null) {
			setup();
		}
	}

	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public WebView getWebView() {
		return webView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setup() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return WebViewMgr.this.listener != null
						&& WebViewMgr.this.listener.onTouchListener(v, event);
			}
		});
	}

	public void loadUrl(String url) {
		if (webView != null && url != null) {
			webView.loadUrl(url);
		}
	}

	public void postUrl(String url, byte[] postData) {
		if (webView != null && url != null) {
			webView.postUrl(url, postData);
		}
	}

	/**
	 * Returns true when the text is a bridge message (a JSON object with "apiName") and was passed
	 * to the listener.
	 */
	boolean dispatch(WebView view, String message) {
		if (message == null || listener == null) {
			return false;
		}
		try {
			if (!new JSONObject(message).has("apiName")) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		listener.onJsCall(view, message);
		return true;
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			if (dispatch(view, message)) {
				result.confirm("");
				return true;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (listener != null) {
				listener.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (listener != null) {
				listener.onReceivedTitle(view, title);
			}
		}
	}

	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http") || url.startsWith("file:")) {
				return false;
			}
			// Other schemes (tel:, mailto:, market:...) are not pages of the app.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (listener != null) {
				listener.onProgressChanged(view, 0);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (view instanceof IydWebView) {
				((IydWebView) view).notifyPageFinished(url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			if (listener != null) {
				listener.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}
}
