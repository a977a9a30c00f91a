/*
 * Extends ListView with a single header view that is measured and laid out together with the rows
 * and drawn on top of them. The adapter must also implement PinnedHeaderAdapter. For the first
 * visible position it decides whether the header is hidden, shown at the top, or pushed upward and
 * faded by the next section.
 */
package cn.velvinor.contactview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	private PinnedHeaderAdapter headerAdapter;

	private View pinnedHeader;

	private int headerWidth;

	private int headerHeight;

	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view drawn pinned over the rows; the adapter configures it for each section. */
	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		requestLayout();
	}

	/**
	 * Requires setAdapter to have run with a PinnedHeaderAdapter; a state other than 0, 1 or 2
	 * leaves headerVisible as it was.
	 */
	public void updatePinnedHeader(int firstVisibleItem) {
		if (pinnedHeader == null)
			return;
		int section = firstVisibleItem;
		int state = headerAdapter.getHeaderState(section);

		// 0: 隐藏, 1: 显示, 2: 被下一个头部向上推
		switch (state) {
		case 0:
			headerVisible = false;
			break;

		case 1:
			headerAdapter.configurePinnedHeader(pinnedHeader, section, 255);
			if (pinnedHeader.getTop() != 0) {
				pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;

		case 2:
			// Push-up case: the header's top follows the first row's bottom, e.g. a header 60 high
			// over a row bottom of 30 gives yPosition -30 and alpha 255 * 30 / 60 = 127.
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = pinnedHeader.getHeight();
			int yPosition;
			int alpha;
			if (bottom < itemHeight) {
				yPosition = bottom - itemHeight;
				alpha = 255 * (itemHeight + yPosition) / itemHeight;
			} else {
				yPosition = 0;
				alpha = 255;
			}
			headerAdapter.configurePinnedHeader(pinnedHeader, section, alpha);
			if (pinnedHeader.getTop() != yPosition) {
				pinnedHeader.layout(0, yPosition, headerWidth, headerHeight
						+ yPosition);
			}
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// The header is drawn after the rows so it covers them.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			int firstVisibleItem = getFirstVisiblePosition();
			updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			// Measured with the list's own specs; the results are the size used each time the
			// header is laid out.
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeader.getMeasuredWidth();
			headerHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException if the adapter does not implement PinnedHeaderAdapter.
		headerAdapter = (PinnedHeaderAdapter) adapter;
	}
}
