package cn.velvinor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line title that scrolls (marquee) when its text is wider than the view.
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/** The marquee only runs on a focused view, so this one always counts as focused. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
