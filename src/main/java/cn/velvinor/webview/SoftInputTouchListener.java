/*
 * Touch listener that always hides the input panel and clears the shown flag when the soft input
 * mode is 4; in any other mode it does so only if the panel is marked shown. Returning false lets
 * the touch reach the view.
 */
package cn.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;

class SoftInputTouchListener implements View.OnTouchListener {

	final CustomClientToWeb web;

	SoftInputTouchListener(CustomClientToWeb web) {
		this.web = web;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (web.window.softInputMode == 4) {
			web.inputPanel.setVisibility(View.GONE);
			web.softInputShown = false;
		} else {
			if (web.softInputShown) {
				web.inputPanel.setVisibility(View.GONE);
				web.softInputShown = false;
			}
		}
		return false;
	}

}
