package cn.velvinor.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ProgressDialog2;

import com.velvinor.reader.ReadingJoySWSW.R;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * A screen of one web page (buildPageUrl) with a loading view, an error view that retries, a top
 * bar and a close button. Bridge calls go to handleNativeCall first, then to the common dispatch
 * (ActivityWebViewListener).
 */
public abstract class ClientToWeb1 extends IydBaseActivity implements Observer {

	public View topBarView;
	public WebView webView;
	View progressIndicator;
	View loadingLayout;
	View spinner;
	View errorLayout;
	TextView errorText;
	boolean errorShown;
	ProgressDialog2 waitingDialog;
	GestureDetector mGestureDetector;
	WebViewMgr webViewMgr;

	public abstract String buildPageUrl();

	public abstract void onPageInit(Bundle savedInstanceState);

	public abstract void onLoadingChanged(boolean loading);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_to_web);
		topBarView = findViewById(R.id.ctw1_top_bar);
		webView = (WebView) findViewById(R.id.ctw1_webview);
		progressIndicator = findViewById(R.id.ctw1_progress);
		loadingLayout = findViewById(R.id.ctw1_loading);
		spinner = findViewById(R.id.ctw1_spinner);
		errorLayout = findViewById(R.id.ctw1_error);
		errorText = (TextView) findViewById(R.id.ctw1_error_text);
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		errorLayout.setOnClickListener(new ActivityRetryClickListener(this));
		findViewById(R.id.ctw1_close).setOnClickListener(new ActivityCloseClickListener(this));
		webViewMgr = new WebViewMgr(webView, new ActivityWebViewListener(this));
		webView.setDownloadListener(new ActivityDownloadListener(this));
		webView.setOnKeyListener(new ActivityBackKeyListener(this));
		onPageInit(savedInstanceState);
		webViewMgr.loadUrl(buildPageUrl());
	}

	/**
	 * Native calls of this screen, tried before the common ones; true when handled.
	 */
	public boolean handleNativeCall(WebView view, String jsonString) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onRefreshState(boolean hasError) {
		onLoadingChanged(false);
	}

	void updateTitle(WebView view, String title) {
	}

	/**
	 * A file the page offers for download is handed to the system.
	 */
	void startDownload(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * A popup page asks this page to run one of its script functions with a message.
	 */
	@Override
	public void update(Observable observable, Object data) {
		HashMap<?, ?> map = (HashMap<?, ?>) data;
		if ("refresh_webview".equals(map.get("appFunc"))) {
			webView.loadUrl("javascript:" + map.get("jsonFunc") + "(" + org.json.JSONObject.quote(String.valueOf(map.get("msg"))) + ")");
		}
	}
}
