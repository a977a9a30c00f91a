package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.knowledge.ImageViewerFragment;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.WebViewBridge;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.webview.IydWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article screen of the knowledge tab (ArticleOpener shows it as "fragment_web_reader"): the
 * cached article page named by the jsonInfo argument in a pull-to-refresh web view, with
 * ArticleToolbarView under it. A pull, or the page's "action_rss_reader_get_data" broadcast, asks
 * the knowledge server for the article's counts; bridge messages go to the common WebViewBridge,
 * and reader.openImage(path) from the page shows the picture in ImageViewerFragment.
 */
public class WebRssRead extends BaseFragment implements IWebViewListener {

	Bundle arguments;
	IydWebView webView;
	WebViewMgr js;
	PullToRefreshCustomView refreshWebView;
	ArticleToolbarView toolbar;
	String pageUrl;
	private final Handler handler = new RssHandler(this);
	private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshRss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		arguments = getArguments();
		View root = inflater.inflate(R.layout.web_rss_read, container, false);
		refreshWebView = (PullToRefreshCustomView) root.findViewById(R.id.rss_refresh_view);
		refreshWebView.setRefreshListener(new RssRefreshListener(this));
		webView = refreshWebView.getWebView();
		js = new WebViewMgr(webView, this);
		webView.addJavascriptInterface(new ImageOpener(), "reader");
		toolbar = new ArticleToolbarView(this, getActivity());
		((FrameLayout) root.findViewById(R.id.rss_toolbar)).addView(toolbar);
		pageUrl = "";
		try {
			pageUrl = new JSONObject(arguments.getString("jsonInfo")).optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		js.loadUrl(pageUrl);
		getActivity().registerReceiver(dataReceiver, new IntentFilter("action_rss_reader_get_data"), Context.RECEIVER_NOT_EXPORTED);
		return root;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(dataReceiver);
		super.onDestroyView();
	}

	/** Leaves the article. */
	void goBack() {
		activity.popFg("fragment_web_reader");
	}

	/** Asks the knowledge server for the article's current counts (reply 997). */
	void refreshRss() {
		String id = arguments == null ? null : arguments.getString("id");
		String url = "http://s.books.example/mobile/reader/bs/knowledge/getOptData?ids=" + id + "&"
				+ ServiceRequests.buildCommonQuery(getActivity(), null);
		new HttpRequester(getActivity(), handler).request(url, 997);
	}

	/** Shows the counts of the server's reply ({"list":[{comments, share, collection, ...}]}). */
	void handleRssResponse(String response) {
		refreshWebView.stopRefresh();
		try {
			JSONArray list = new JSONObject(response).getJSONArray("list");
			if (list.length() > 0) {
				JSONObject item = list.getJSONObject(0);
				toolbar.updateCounts(item.optString("id"), "", item.optString("collection"),
						item.optString("comments"), item.optString("share"), item.optString("collectionStr"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onJsCall(WebView view, String jsonString) {
		new WebViewBridge(view).dispatchMessage(jsonString);
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress >= 100) {
			refreshWebView.stopRefresh();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		refreshWebView.stopRefresh();
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event) {
		return false;
	}

	/** The page's reader.openImage(path): path is relative to the article page. */
	class ImageOpener {
		@JavascriptInterface
		public void openImage(final String path) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bundle b = new Bundle();
					b.putString("imageUrl", path);
					b.putString("rssUrl", pageUrl);
					activity.showIydFragment(ImageViewerFragment.class, "fragment_image_viewer", true, b);
				}
			});
		}
	}
}
