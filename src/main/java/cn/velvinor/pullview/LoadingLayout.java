/*
 * Builds the header shown while a pull view is dragged. The constructor inflates a horizontal or
 * vertical layout into itself, sets its background colour, then sizes and aligns the inner
 * fl_inner frame, which addContent fills with caller views. setWidth and setHeight resize the
 * header itself, and getContentSize measures the inner frame along the scroll axis. reset and
 * onPull have empty bodies, so they do nothing.
 */
package cn.velvinor.pullview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Default Header Loading Layout Used when pulling down the Pull-to-Refresh
 * View.
 */
public class LoadingLayout extends FrameLayout {
	private FrameLayout contentView;
	static final Interpolator linearInterpolator = new LinearInterpolator();
	private Context mContext;

	protected final Orientation orientation;
	protected final PullMode mode;

	public LoadingLayout(Context context, PullMode mode,
			Orientation scrollDirection, TypedArray attrs, int mHeaderHeight) {
		super(context);
		mContext = context;
		this.mode = mode;
		this.orientation = scrollDirection;

		// inflate with a non-null root attaches the layout to this view and returns that root, so
		// rootView is this LoadingLayout.
		View rootView;

		switch (scrollDirection) {
		case HORIZONTAL:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.pull_to_loading_header_horizontal, this);

			break;
		case VERTICAL:
		default:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.pull_to_loading_header_vertical, this);

			break;
		}
		rootView.setBackgroundColor(ReadingJoyApp.iydSysApp.getResources().getColor(
				R.color.pullview_bg_xml));

		contentView = (FrameLayout) findViewById(R.id.fl_inner);
		// locp is fl_inner's own params object. Setting it on rootView too means both views share it, so
		// the gravity set below also applies to this view.
		FrameLayout.LayoutParams locp = (LayoutParams) contentView
				.getLayoutParams();
		locp.bottomMargin = DensityUtil.dipToPx(context, 4);
		// A header height of zero keeps the height that the layout file declares.
		if (mHeaderHeight != 0) {
			locp.height = mHeaderHeight;
		}
		rootView.setLayoutParams(locp);
		// Every mode takes this one branch, so content sits at the bottom when vertical and at the
		// right when horizontal.
		switch (mode) {
		case PULL_FROM_START:
		default:
			locp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM
					: Gravity.RIGHT;
			break;
		}
		reset();
	}

	public void addContent(View v) {
		if (contentView != null) {

			// MATCH_PARENT in both directions makes each added view fill the inner frame.
			contentView.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * getLayoutParams is null until the header has layout params, for example from being added to
	 * a parent, so call this only after that.
	 */
	public final void setWidth(int width) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		requestLayout();
	}

	public final void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		requestLayout();
	}

	/**
	 * Before the first layout pass the frame's width and height are 0, so this returns 0 until the
	 * header has been laid out.
	 */
	public final int getContentSize() {

		int size;
		switch (orientation) {
		case HORIZONTAL:
			size = contentView.getWidth();
			break;

		case VERTICAL:
		default:
			size = contentView.getHeight();
			break;
		}

		return size;
	}

	public final void reset() {
	}

	public final void onPull(float scaleOfLayout) {
	}
}
