/*
 * Touch handling for the reader while the bottom panel is showing: on finger-up, a tap in the
 * middle third of the reader's width goes to the activity's centre-tap handler, and a tap
 * elsewhere slides the panel out and hides it.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.velvinor.R;

class ReaderTouchListener2 implements OnTouchListener {

	final WebReaderActivity activity;

	ReaderTouchListener2(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		// Only ACTION_UP is acted on; down and move events fall through to the default branch.
		switch (action) {
		default:
			break;
		case MotionEvent.ACTION_UP:
			if (activity.bottomPanel.getVisibility() == View.VISIBLE) {
				// Bounds use integer division and are strict: with width 900, x between 300 and
				// 600 exclusive is central, and x = 300 hides the panel.
				if ((ev.getX() > activity.readerView.getWidth() / 3)
						&& (ev.getX() < (activity.readerView.getWidth() / 3) * 2)) {
					activity.onCenterTap();
				} else {
					Animation localAnimation = AnimationUtils.loadAnimation(activity,
							R.anim.slide_out_to_bottom);
					activity.bottomPanel.startAnimation(localAnimation);
					// GONE takes effect at once; the slide-out animation is drawn on the view as
					// it leaves.
					activity.bottomPanel.setVisibility(View.GONE);
				}
			}
		}
		// Every event is reported as consumed, so views beneath never see these touches.
		return true;
	}
}
