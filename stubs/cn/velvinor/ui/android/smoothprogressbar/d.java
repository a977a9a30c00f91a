// Stand-in for the SmoothProgressBar library's drawable builder (obfuscated name kept as the app
// calls it).
package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.drawable.Drawable;

public class d {
	/** A progress drawable sweeping through colors with the given stroke width. */
	public static Drawable a(int[] colors, float strokeWidth) {
		return new e(colors, strokeWidth);
	}
}
