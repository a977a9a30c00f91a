package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the settings screen that pages only through its tab strip, never by swiping.
 */
public class NoScorllViewPager extends ViewPager {

	public NoScorllViewPager(Context context) {
		super(context);
	}

	public NoScorllViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
