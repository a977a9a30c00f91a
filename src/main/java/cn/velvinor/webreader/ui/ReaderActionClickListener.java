/*
 * Opens the reader's style menu, but only once the page is ready; before the first opening it also
 * applies the medium text style's top padding to the reader view.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.View.OnClickListener;

import cn.velvinor.webreader.menu.MenuConfig;
import cn.velvinor.webreader.menu.style.TextStyle;

class ReaderActionClickListener implements OnClickListener {
	
	final WebReaderActivity activity;
	
	ReaderActionClickListener(WebReaderActivity readerActivity) {
		this.activity = readerActivity;
	}

	public void onClick(View v) {
		if (activity.readerView.isPageReady()) {
			// apply the default top padding only once
			if (!MenuConfig.isTopPaddingApplied()) {
				// The global flag is set before the padding is applied, so later taps skip this
				// block even if the reader view changes.
				MenuConfig.setTopPaddingApplied(true);
				activity.readerView.setTopPaddingSize(TextStyle.getMedium(activity).topPadding);
			}

			activity.readerView.showStyleMenu();
		}
	}
}
