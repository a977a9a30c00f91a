/*
 * SDK web view with a thin horizontal progress bar laid over its top edge. The bar uses
 * AbsoluteLayout params (full width, 5 pixels high). It is moved to the current scroll offset on
 * every scroll so it stays at the visible top. ProgressChromeClient sets its value and visibility.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.obletec.sdk.ObleTecSDKWebView;

public class CMProgressWebView extends ObleTecSDKWebView {
	ProgressBar progressBar;

	public CMProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 5, 0, 0));
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient(this));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
				.getLayoutParams();
		// The offsets are in content coordinates. For example, after scrolling down 300 pixels, y
		// becomes 300 and the bar sits at the visible top-left.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
