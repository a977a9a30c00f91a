package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.user.UserSession;

/**
 * The message center page of the settings screen: the user's messages as a web page. It tells its
 * listener when the page is loading (hidden) and when it shows.
 */
public class MessageCenterPage extends BaseTabView {
	private static MessageCenterPage instance = null;
	WebView js;
	private final PageStateListener stateListener;

	public MessageCenterPage(Activity activity, Bundle bundle, PageStateListener listener) {
		super(activity, bundle);
		this.stateListener = listener;
		instance = this;
		js = new WebView(activity);
		js.getSettings().setJavaScriptEnabled(true);
		js.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (stateListener != null) {
					stateListener.onPageShown();
				}
			}
		});
		rootView = new FrameLayout(activity);
		rootView.addView(js);
	}

	public static MessageCenterPage getInstance() {
		return instance;
	}

	@Override
	public void loadData() {
		super.loadData();
		if (stateListener != null) {
			stateListener.onPageHidden();
		}
		js.loadUrl("http://s.bookportal.example/mobile/reader/bs/message?who=" + UserSession.getUSER());
	}

	public void refresh() {
		js.reload();
	}
}
