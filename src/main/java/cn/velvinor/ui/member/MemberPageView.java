package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.http.ServiceRequests;

/**
 * The member tab for a reader who is not a member yet: the membership page (what members get,
 * how to join).
 */
public class MemberPageView extends BaseTabView {
	private static final String MEMBER_URL = "http://s.bookapp.example/mobile/reader/bs/apply/member";
	private WebView webView;

	public MemberPageView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	public void init() {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		rootView = new FrameLayout(context);
		rootView.addView(webView);
	}

	public void loadContent() {
		webView.loadUrl(MEMBER_URL + "?" + ServiceRequests.buildCommonQuery(context, ""));
		setLoaded(true);
	}

	/** The member state may have changed (e.g. after paying): the page is loaded again. */
	public void refreshMemberInfo() {
		webView.reload();
	}
}
