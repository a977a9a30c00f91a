/*
 * A scroll view that calls a StateUpdateListener once each time its content is scrolled to the
 * bottom edge, using a counter that resets when the view leaves the bottom.
 */
package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private StateUpdateListener scrollListener;
	
	/**
	 * Counts consecutive scroll changes at the bottom; only the first one fires the listener.
	 */
	private int scrollAtBottomCount = 0;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(StateUpdateListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Notify only once each time the bottom is reached
		if (getHeight() + t >= computeVerticalScrollRange()) {
			// The count rises even with no listener set, so a listener added while at the bottom
			// fires only after the view leaves and returns.
			scrollAtBottomCount++;
			if (scrollListener != null) {
				if (scrollAtBottomCount == 1) {
					scrollListener.onStateUpdate();
				}
			}
		}else {
			scrollAtBottomCount = 0;
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}
}
