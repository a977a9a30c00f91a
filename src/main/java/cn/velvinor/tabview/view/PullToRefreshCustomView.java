package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.velvinor.webview.IydWebView;

/**
 * A vertical layout around a web page that refreshes it when pulled down from the top. A child of
 * the layout file other than the web view is the header, which moves down with the pull. Without a
 * web view child, one is added. The refresh lasts until stopRefresh or reset.
 */
public class PullToRefreshCustomView extends LinearLayout {
	private static final float PULL_RATIO = 2.0f;
	private IydWebView webView;
	private View headerView;
	private PullRefreshListener refreshListener;
	private boolean refreshEnabled = true;
	private boolean refreshing = false;
	private boolean dragging = false;
	private float downY;
	private final int touchSlop;
	private final int refreshDistance;

	public PullToRefreshCustomView(Context context) {
		this(context, null);
	}

	public PullToRefreshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof IydWebView) {
				webView = (IydWebView) child;
			} else if (headerView == null) {
				headerView = child;
			}
		}
		if (webView == null) {
			webView = new IydWebView(getContext());
			addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public IydWebView getWebView() {
		return webView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setRefreshListener(PullRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	/** Ends a refresh and moves the content back into place. */
	public void stopRefresh() {
		refreshing = false;
		scrollTo(0, 0);
	}

	/** Drops any pull or refresh in progress. */
	public void reset() {
		dragging = false;
		stopRefresh();
	}

	private boolean atTop() {
		return webView == null || webView.getScrollY() <= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!refreshEnabled || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (atTop() && event.getY() - downY > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		int pulled = (int) ((event.getY() - downY) / PULL_RATIO);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, -Math.max(pulled, 0));
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			if (pulled >= refreshDistance) {
				refreshing = true;
				scrollTo(0, -refreshDistance);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			scrollTo(0, 0);
			break;
		}
		return true;
	}
}
