package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that takes the focus when touched, so it keeps scrolling inside a pull-to-refresh frame.
 */
public class FocusRequestingListView extends ListView {

	public FocusRequestingListView(Context context) {
		super(context);
	}

	public FocusRequestingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isFocused()) {
			requestFocusFromTouch();
		}
		return super.onTouchEvent(event);
	}
}
