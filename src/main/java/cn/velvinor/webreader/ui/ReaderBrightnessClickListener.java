/*
 * Opens the reader view's brightness menu on every tap, with no readiness check.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ReaderBrightnessClickListener implements OnClickListener {
	
	final WebReaderActivity activity;
	
	ReaderBrightnessClickListener(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	public void onClick(View v) {
		activity.readerView.showBrightnessMenu();
	}
}
