package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress over a book cover: an arc for the percentage and a short text in the
 * middle (the percentage, or a word such as "解压" while unpacking).
 */
public class CircleProgressBar extends View {
	private int progress;
	private String text;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		this.text = null;
		invalidate();
	}

	public void setProgressText(int progress, String text) {
		this.progress = Math.max(0, Math.min(100, progress));
		this.text = text;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public String getText() {
		return text != null ? text : progress + "%";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(2f, getWidth() / 12f);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0x66FFFFFF);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x3C, 0xB3, 0x71));
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 4f);
		canvas.drawText(getText(), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3f, paint);
	}
}
