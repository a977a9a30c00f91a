// Stand-in for the SmoothProgressBar library's view: an indeterminate horizontal progress bar
// drawn by e.
package cn.velvinor.ui.android.smoothprogressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothProgressBar extends ProgressBar {

	public SmoothProgressBar(Context context) {
		this(context, null);
	}

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(true);
		setIndeterminateDrawable(new e(null, 4 * context.getResources().getDisplayMetrics().density));
	}

	/** Replaces the drawable the bar animates. */
	public void a(Drawable drawable) {
		setIndeterminateDrawable(drawable);
	}
}
