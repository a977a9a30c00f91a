package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the reader menus. defaultThumb is the thumb the bar was laid out with, whose bounds
 * a replacement thumb is centred on.
 */
public class XSeekBar extends SeekBar {
	public Drawable defaultThumb;

	public XSeekBar(Context context) {
		super(context);
		defaultThumb = getThumb();
	}

	public XSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultThumb = getThumb();
	}
}
