package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A vertical layout with a header above its content view. Pulling down while the content is
 * pull-ready scrolls the header into view; released far enough it stays displayed, otherwise it
 * scrolls back out.
 */
public abstract class PullToDisplayBase<T extends View> extends LinearLayout implements PullReadyCheck {
	static final int SCROLL_DURATION = 200;
	static final float PULL_RATIO = 2.0f;

	Interpolator scrollInterpolator = new DecelerateInterpolator();
	protected final LoadingLayout headerLayout;
	protected final T contentView;
	private PullMode mode = PullMode.getDefault();
	private boolean pullToDisplayEnabled = true;
	private boolean dragging = false;
	private float downY;
	private final int touchSlop;
	private SmoothScrollRunnable scroller;

	public PullToDisplayBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context, mode, Orientation.VERTICAL, null, 0);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = createContentView(context, attrs);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createContentView(Context context, AttributeSet attrs);

	public final T getContentView() {
		return contentView;
	}

	public void setPullToDisplayEnabled(boolean enabled) {
		pullToDisplayEnabled = enabled;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The header sits above the top edge until pulled in.
		setPadding(0, -headerLayout.getHeight(), 0, 0);
		post(new RequestLayoutRunnable(this));
	}

	final void setHeaderScroll(int value) {
		scrollTo(0, value);
	}

	/** Called when a smooth scroll ends: back at 0 the header is hidden again. */
	void handleScrollFinished() {
		if (getScrollY() == 0) {
			headerLayout.reset();
		}
	}

	private void smoothScrollTo(int y) {
		if (scroller != null) {
			scroller.stop();
		}
		scroller = new SmoothScrollRunnable(this, getScrollY(), y, SCROLL_DURATION, new ScrollResetCallback(this));
		post(scroller);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullToDisplayEnabled || !mode.isPullable()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull() && event.getY() - downY > touchSlop) {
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
		int pulled = Math.max(0, (int) ((event.getY() - downY) / PULL_RATIO));
		int headerSize = headerLayout.getContentSize();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderScroll(-pulled);
			if (headerSize > 0) {
				headerLayout.onPull(pulled / (float) headerSize);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (headerSize > 0 && pulled >= headerSize) {
				smoothScrollTo(-headerSize);
			} else {
				smoothScrollTo(0);
			}
			break;
		}
		return true;
	}
}
