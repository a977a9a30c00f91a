/*
 * Opens the reader view's settings menu on every tap, with no readiness check.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ReaderSettingsClickListener implements OnClickListener {
	
	final WebReaderActivity activity;
	
	ReaderSettingsClickListener(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	public void onClick(View v) {
		activity.readerView.showSettingsMenu();
	}
}
