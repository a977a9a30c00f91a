package cn.velvinor.webreader.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

/**
 * A row of page colours in the web reader's background menu. A tap marks a colour; Save commits it
 * as the custom background (backId 9, no picture).
 */
public class WebColorPickerView extends View {
	private static final int[] COLORS = { 0xfff5f0e6, 0xffe8f0d8, 0xffdce8f0, 0xfff0dce4, 0xffe0e0e0,
			0xfffff8dc, 0xffc7edcc, 0xfffaf9de };
	/** The picker on screen, or null when the menu is closed. */
	public static WebColorPickerView instance;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int selected = -1;

	public WebColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		instance = this;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (instance == this)
			instance = null;
		super.onDetachedFromWindow();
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
				paint.setColor(0xff3c7a5a);
				canvas.drawRect(i * cell + 2, 2, (i + 1) * cell - 2, getHeight() - 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			int index = (int) (event.getX() * COLORS.length / getWidth());
			if (index >= 0 && index < COLORS.length) {
				selected = index;
				invalidate();
			}
		}
		return true;
	}

	/** Hands the marked colour to the open background menu as its custom background. */
	public void commitColor() {
		BgSettingMenu menu = BgSettingMenu.current;
		if (selected < 0 || menu == null)
			return;
		menu.backId = 9;
		menu.usePicBg = false;
		menu.isSet = true;
		menu.savedBackColor = COLORS[selected];
		ReadingJoyApp.iydSysConfig.putInt("bgColor", COLORS[selected]);
	}
}
