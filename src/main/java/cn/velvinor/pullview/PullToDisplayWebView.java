package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import cn.velvinor.webview.IydWebView;

/**
 * A web page with a pull-down header; pull-ready while the page is scrolled to its top.
 */
public class PullToDisplayWebView extends PullToDisplayBase<WebView> {

	public PullToDisplayWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createContentView(Context context, AttributeSet attrs) {
		return new IydWebView(context);
	}

	@Override
	public boolean isReadyForPull() {
		return contentView.getScrollY() == 0;
	}
}
