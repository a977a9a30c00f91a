// Stand-in for the SmoothProgressBar library's progress drawable (an outside library the app
// bundles under obfuscated names): a thin bar sweeping across in the given colours.
package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class e extends Drawable implements Animatable {
	private final int[] colors;
	private final float strokeWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;

	public e(int[] colors, float strokeWidth) {
		this.colors = colors != null && colors.length > 0 ? colors : new int[] { 0xFF33B5E5 };
		this.strokeWidth = strokeWidth;
		paint.setStrokeWidth(strokeWidth);
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		long t = SystemClock.uptimeMillis();
		float phase = (t % 1500) / 1500f;
		int index = (int) ((t / 1500) % colors.length);
		paint.setColor(colors[index]);
		float y = b.centerY();
		float w = b.width();
		float start = b.left + phase * w;
		canvas.drawLine(start, y, Math.min(b.right, start + w / 3), y, paint);
		if (running) {
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) Math.ceil(strokeWidth);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void start() {
		running = true;
		invalidateSelf();
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
