/*
 * Abstract fragment that shows one web page in a pull-to-refresh WebView, with a title bar,
 * loading views and an error layout. onCreateView builds the views, asks the subclass for the URL,
 * sets up the WebViewMgr with a PageWebViewListener and then connects, so the URL and the manager
 * exist before loading starts. The listener drives the loading and error views through the
 * package-visible fields and calls back into shouldOverrideUrl and onErrorStateChanged; popups
 * report back through update.
 */
package cn.velvinor.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webview.IydWebView;
import cn.velvinor.webview.WebPageStateCache;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class WebPageFragment extends BaseFragment implements Observer {

	protected View emptyView;
	public ScrollTextView titleText;
	public LinearLayout backLayout;
	public PullToRefreshCustomView refreshWebView;
	public IydWebView webView;
	public Button retryButton;
	public FrameLayout webContainer;
	LinearLayout errorLayout;
	TextView errorText;
	RelativeLayout bottomBar;
	private LinearLayout footerLayout;
	LinearLayout progressLayout;
	private TextView bottomText;
	public Bundle arguments;
	/**
	 * PageWebViewListener creates and dismisses this dialog when JavaScript asks for it, and keeps
	 * at most one at a time.
	 */
	ProgressDialog2 waitingDialog;
	/**
	 * Set by onReceivedError and cleared when loading completes or when the user reloads. It is
	 * read at progress 100 to choose between the error layout and the page.
	 */
	boolean hasError = false;
	private WebViewMgr webViewMgr;
	/**
	 * Filled from getPageUrl in onCreateView. connect treats null or empty as having no page and
	 * closes the fragment.
	 */
	private String url = "";
	private String extraParams;
	private ImageView loadingIcon; // 加载图标

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for subclasses; it is null when no arguments were set.
		arguments = this.getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.web_page_view, container, false);

		refreshWebView = (PullToRefreshCustomView) v
				.findViewById(R.id.webview_container);
		emptyView = v.findViewById(R.id.empty_view);
		backLayout = (LinearLayout) v.findViewById(R.id.tab_title_left_layout);
		backLayout.setBackgroundResource(R.drawable.navbar_button_back);
        backLayout.setOnClickListener(new RetryClickListener(WebPageFragment.this));
		webView = refreshWebView.getWebView();
		webView.setWebViewClient(new WebViewClient());
		webView.setOnKeyListener(new BackKeyListener(WebPageFragment.this));

		errorLayout = (LinearLayout) v.findViewById(R.id.error_content);
		progressLayout = (LinearLayout) v.findViewById(R.id.progress);
		LayoutParams progrssParam = progressLayout.getLayoutParams();
		AppInitializer.init(activity);

		// Progress box width is half the screen width plus 50 px when the screen width is known,
		// so 1080 gives 590. Otherwise it is 200 dp, or 200 px if that conversion also returns 0.
		if (AppInitializer.getScreenWidth() == 0) {
			if (AppInitializer.dpToPx(200) == 0)
				progrssParam.width = 200;
			else
				progrssParam.width = AppInitializer.dpToPx(200);
		} else {
			progrssParam.width = AppInitializer.getScreenWidth() / 2 + 50;
		}
		progressLayout.setLayoutParams(progrssParam);

		errorText = (TextView) v.findViewById(R.id.error_message);

		bottomBar = (RelativeLayout) v
				.findViewById(R.id.progress_bottom_layout);
		bottomText = (TextView) v.findViewById(R.id.progress_bottom_text);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Keeps the bottom text 90 dp above the bottom edge, centred horizontally.
		p.setMargins(0, 0, 0, AppInitializer.dpToPx(90));
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomText.setLayoutParams(p);

		bottomBar.setBackgroundColor(Color.WHITE);

		errorLayout.setOnClickListener(new ReloadClickListener(WebPageFragment.this));
		errorLayout.setVisibility(View.GONE);

		// The page stays hidden until PageWebViewListener sees progress 100 with no error.
		refreshWebView.setVisibility(View.GONE);
		refreshWebView.setRefreshEnabled(false);

		loadingIcon = (ImageView) v.findViewById(R.id.loading_icon);
		loadingIcon.setBackgroundResource(R.drawable.ico_loading_l);
		Animation rotateAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.loading_animation);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingIcon.setAnimation(rotateAnimation);

		webContainer = (FrameLayout) v.findViewById(R.id.web_container);
		footerLayout = (LinearLayout) v.findViewById(R.id.load_error_footer);
		retryButton = (Button) v.findViewById(R.id.retry_button);
		titleText = (ScrollTextView) v.findViewById(R.id.title_text);
		titleText.setTextColor(this.getActivity().getResources()
				.getColor(R.color.titlebar_text_color));
		footerLayout.setBackgroundColor(getResources().getColor(
				R.color.pull_to_refresh_bg));
		webContainer.setBackgroundResource(R.drawable.bg_item);
		retryButton.setTextColor(getResources().getColor(
				R.color.pull_to_refresh_text_color));

		// Order matters here: connect needs the URL, the WebViewMgr built by initWebView, and the
		// common query stored in extraParams.
		this.url = this.getPageUrl();
		this.initWebView();
		this.extraParams = ServiceRequests.buildCommonQuery(activity, "");
		this.connect();
		return v;
	}

	public void setEmptyViewHeight(int height) {
		if (this.emptyView == null)
			return;
		// A positive height keeps the space as an invisible spacer of that height; zero or a
		// negative value removes the view from layout.
		if (height > 0) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			emptyView.setLayoutParams(param);
			emptyView.setVisibility(View.INVISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives the raw JSON argument of each JavaScript call, not a URL. Return true to stop the
	 * default handling in PageWebViewListener.
	 */
	public abstract boolean shouldOverrideUrl(WebView view, String url);

	/**
	 * Must run before connect, which loads the page through webViewMgr.
	 */
	public void initWebView() {
		webViewMgr = new WebViewMgr(refreshWebView, new PageWebViewListener(WebPageFragment.this));
		webView.setDownloadListener(new DownloadStartListener(WebPageFragment.this));
	}

	public void reloadWebView() {
		webView.reload();
	}

	public abstract String getPageUrl();

	public void connect() {
		String extra;
		// An empty URL shows a toast and closes the page. Local file URLs, and URLs containing
		// either of the listed substrings, are loaded unchanged; all other URLs get the common
		// query appended.
		if (this.url == null || "".equals(url)) {
			ToastUtil.makeText(R.string.url_is_null, Toast.LENGTH_SHORT).show();
			this.finishPage();
			return;
		} else if (this.url.startsWith(AppStoragePaths.getFileUrlPrefix())
				|| this.url.contains("baidu.com")
				|| this.url.contains("payment_url_type")) {
			extra = "";
		} else {
			// A URL with no query gets ? plus the parameters; a URL that already contains ? gets &
			// plus the parameters.
			extra = this.url.contains("?") ? "&" + this.extraParams : "?"
					+ this.extraParams;
		}
		String finalUrl = ServiceRequests.passThrough(this.url + extra);
		this.webViewMgr.loadUrl(finalUrl);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Empty hook that DownloadStartListener calls with the download URL; subclasses override it to
	 * act on downloads.
	 */
	public void onDownloadStarted(String url) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the state cache reports a pending refresh for this page's URL.
		// PopupWebView.resumeHost also calls this method.
		if (WebPageStateCache.getInstance().consumeRefreshFlag(getPageUrl()))
			webView.reload();
	}

	/**
	 * Called by PageWebViewListener each time progress reaches 100, with a flag saying whether an
	 * error was seen during that load.
	 */
	public abstract void onErrorStateChanged(boolean hasError);

	@Override
	public void update(Observable observable, Object data) {
		// Data must be a HashMap with an appFunc key, and only refresh_webview is acted on: it
		// calls the page function named by jsonFunc with msg. For example, jsonFunc onRefresh with
		// msg done runs onRefresh("done").
		HashMap hashMap = (HashMap) data;
		String key = (String) hashMap.get("appFunc");
		if (key.contentEquals("refresh_webview")) {
			String msg = (String) hashMap.get("msg");
			String jsonFunc = (String) hashMap.get("jsonFunc");
			// pass the message as a quoted JS string literal
			webView.loadUrl("javascript:" + jsonFunc + "(" + JSONObject.quote(msg) + ")");
		}
	}
}
