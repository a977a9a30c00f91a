package cn.velvinor.webreader.reader;

import android.view.View;

/** A long press on the page starts text selection. */
class PageLongClickListener implements View.OnLongClickListener {
	final ReaderView view;

	PageLongClickListener(ReaderView view) {
		this.view = view;
	}

	public boolean onLongClick(View v) {
		view.startSelection();
		return true;
	}
}
