package cn.velvinor.webreader.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws the battery level and the time in the bottom-left corner of the page. */
class PageInfoDrawer {
	private final WebReaderActivity activity;
	private final Paint paint = new Paint();

	PageInfoDrawer(WebReaderActivity activity) {
		this.activity = activity;
		paint.setAntiAlias(true);
	}

	void draw(Canvas canvas, int color) {
		float density = activity.getResources().getDisplayMetrics().density;
		paint.setColor(color);
		paint.setAlpha(100);
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.LEFT);
		String text = WebReaderActivity.batteryLevel + "%  " + new SimpleDateFormat("HH:mm").format(new Date());
		canvas.drawText(text, 14 * density, canvas.getHeight() - 8 * density, paint);
	}
}
