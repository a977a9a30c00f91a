package cn.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.iyd.ReaderActivity;

import com.velvinor.readeriyd.AppPaths;

/**
 * A row of background colours for the custom style. Tapping one makes it the page colour of the
 * current custom slot (no picture) and redraws the book.
 */
public class TxtColorPickerView extends View {
	private static final int[] COLORS = { 0xfff5f0e6, 0xffe8f0d8, 0xffdce8f0, 0xfff0dce4, 0xffe0e0e0,
			0xfffff8dc, 0xff2b2b2b, 0xff0f2a3a };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selected = -1;

	public TxtColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resetSelection() {
		selected = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (float) COLORS.length;
		for (int i = 0; i < COLORS.length; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLORS[i]);
			canvas.drawRect(i * cell + 4, 4, (i + 1) * cell - 4, getHeight() - 4, paint);
			if (i == selected) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(AppPaths.accentColor);
				canvas.drawRect(i * cell + 2, 2, (i + 1) * cell - 2, getHeight() - 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			int index = (int) (event.getX() * COLORS.length / getWidth());
			if (index >= 0 && index < COLORS.length) {
				pick(index);
			}
		}
		return true;
	}

	final void pick(int index) {
		selected = index;
		int slot = ReaderCustomBgFragment.currentIndex;
		AppPaths.bgBitmap = null;
		AppPaths.bgColor = COLORS[index];
		SharedPreferences.Editor editor = getContext().getSharedPreferences("customstyle", 0).edit();
		editor.putBoolean("isSet" + slot, true);
		editor.putBoolean("isPicBg" + slot, false);
		editor.putInt("bgColor" + slot, AppPaths.bgColor);
		editor.putInt("fontColor" + slot, AppPaths.textColor);
		editor.putInt("buttonSelectedIndex", 9);
		editor.commit();
		invalidate();
		if (getContext() instanceof ReaderActivity) {
			((ReaderActivity) getContext()).refreshPage();
		}
	}
}
