/*
 * Draws a vertical index of 26 letters plus "#" and turns touches on it into letter choices. The
 * touch height maps to an index; each new index is reported to the value listener, shown in the
 * optional letter view and highlighted. Lifting the finger queues a delayed message on the
 * side-bar handler; resetLetter clears the highlight and hides the letter view.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

public class SideBar extends View {
	public static String[] sectionLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };
	/**
	 * -1 means no letter is highlighted.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView letterView;
	private StringValueListener valueListener;
	private Handler mHandler = new SideBarHandler(this);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setValueListener(StringValueListener valueListener) {
		this.valueListener = valueListener;
	}

	public void setLetterView(TextView mTextDialog) {
		this.letterView = mTextDialog;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldLetter = selectedIndex;
		StringValueListener listener = this.valueListener;
		// Maps y to a row, truncating toward zero. Example: height 540 and y 130 give 130/540*27 =
		// 6.5, so index 6, "G". A y slightly above the top still gives 0; a y at or past the
		// bottom gives 27 and is ignored.
		int cIndex = (int) (y / getHeight() * sectionLetters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			// Queues message 1 for two seconds later; moving to a new letter removes it before it
			// runs. The selection is kept.
			mHandler.sendEmptyMessageDelayed(1, 2000);
			break;
		default:
			if (oldLetter != cIndex) {
				if (cIndex >= 0 && cIndex < sectionLetters.length) {
					if (listener != null) {
						listener.onValueChosen(sectionLetters[cIndex]);
					}
					if (letterView != null) {
						mHandler.removeMessages(1);
						letterView.setText(sectionLetters[cIndex]);
						letterView.setVisibility(VISIBLE);
					}

					selectedIndex = cIndex;
					invalidate();
				}
			}
			break;
		}
		// Every touch event is consumed.
		return true;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each row is height/27 px. Text size is 20 when rows are at least 20 px, otherwise row
		// height plus one, and the baseline sits 2 px lower. Example: height 405 gives rows of 15,
		// size 16, and "A" drawn at y 17.
		int singleHeight = height / sectionLetters.length;

		for (int x = 0; x < sectionLetters.length; x++) {
			paint.setColor(Color.parseColor("#696969"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			if (singleHeight >= 20) {
				paint.setTextSize(20);
			} else {
				paint.setTextSize(height / sectionLetters.length + 1);
			}

			if (x == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}

			float xPos = width / 2 - paint.measureText(sectionLetters[x]) / 2;
			float yPos = singleHeight * x + singleHeight;
			if (singleHeight < 20) {
				yPos = singleHeight * x + singleHeight + 2;
			}

			canvas.drawText(sectionLetters[x], xPos, yPos, paint);
			// reset clears the highlight colour and fake bold, which is why every setting is
			// re-applied for each letter.
			paint.reset();
		}

	}

	public void highlightLetter() {
		if (letterView != null) {
			letterView.setTextColor(ReadingJoyApp.iydSysApp.getResources()
					.getColor(R.color.black));
		}
	}

	public void resetLetter() {
		selectedIndex = -1;
		invalidate();
		if (letterView != null) {
			letterView.setVisibility(INVISIBLE);
		}
	}
}
