package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.tabview.view.PullRefreshListener;

/**
 * Frame around a list: dragging down while the list is at its top (or up while at its end) past
 * a threshold asks the callback to refresh; finishRefresh ends the refreshing state.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int THRESHOLD_DP = 60;
	private final TextView header;
	private PullRefreshListener refreshCallback;
	private ListScrollListener edgeChecker;
	private float downY;
	private boolean pulling;
	private boolean refreshing;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 12, 0, 12);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addContentView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void setRefreshCallback(PullRefreshListener callback) {
		this.refreshCallback = callback;
	}

	public void setEdgeChecker(ListScrollListener checker) {
		this.edgeChecker = checker;
	}

	public void finishRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing || edgeChecker == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			pulling = (dy > 0 && edgeChecker.isAtTop()) || (dy < 0 && edgeChecker.isAtEnd());
			return pulling && Math.abs(dy) > 10;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		boolean far = Math.abs(dy) > THRESHOLD_DP * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				header.setVisibility(VISIBLE);
				header.setText(far ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling && far && refreshCallback != null) {
				refreshing = true;
				header.setText(R.string.pull_refreshing);
				refreshCallback.onRefresh();
			} else {
				header.setVisibility(GONE);
			}
			pulling = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
