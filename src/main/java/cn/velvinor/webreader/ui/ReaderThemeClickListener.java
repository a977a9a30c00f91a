/*
 * Opens the reader view's theme menu on every tap, with no readiness check.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ReaderThemeClickListener implements OnClickListener {
	
	final WebReaderActivity activity;
	
	ReaderThemeClickListener(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	public void onClick(View v) {
		activity.readerView.showThemeMenu();
	}
}
