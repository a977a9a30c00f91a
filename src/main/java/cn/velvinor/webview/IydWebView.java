package cn.velvinor.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: reports scrolling to an OnScrollListener and the end of a page load to a
 * page finish listener (WebViewMgr's client calls notifyPageFinished).
 */
public class IydWebView extends WebView {

	public interface PageFinishCallback {
		void onPageFinished(WebView view, String url);
	}

	private OnScrollListener scrollListener;
	private PageFinishCallback pageFinishListener;

	public IydWebView(Context context) {
		super(context);
	}

	public IydWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IydWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setPageFinishListener(PageFinishCallback listener) {
		pageFinishListener = listener;
	}

	public void notifyPageFinished(String url) {
		if (pageFinishListener != null) {
			pageFinishListener.onPageFinished(this, url);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
}
