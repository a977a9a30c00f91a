/*
 * Forwards clicks to the activity's menu handler, which decides what the menu tap does.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ReaderMenuClickListener implements OnClickListener{
	
	final WebReaderActivity activity;
	
	ReaderMenuClickListener(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onMenuClick();
	}
}
