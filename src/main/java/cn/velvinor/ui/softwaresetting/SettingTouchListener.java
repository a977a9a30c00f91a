/*
 * Touch listener that never consumes events; returning false lets the view's usual touch and click
 * handling run.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.MotionEvent;
import android.view.View;

class SettingTouchListener implements View.OnTouchListener {
		final SoftWareSetting activity;

		SettingTouchListener(SoftWareSetting setting) {
			activity = setting;
		}

		@Override 
		public boolean onTouch(View v, MotionEvent e) {
			return false;
		}
	}
