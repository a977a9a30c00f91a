package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view with a pull-down header; pull-ready while scrolled to its top. Until the header
 * has a size, SizeReadyListener watches the scroll view's layout passes.
 */
public class PullToDisplayScrollView extends PullToDisplayBase<ScrollView> {
	final ScrollView observedView;

	public PullToDisplayScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		observedView = contentView;
		observedView.getViewTreeObserver().addOnGlobalLayoutListener(new SizeReadyListener(this, headerLayout));
	}

	@Override
	protected ScrollView createContentView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	public boolean isReadyForPull() {
		return contentView.getScrollY() == 0;
	}
}
