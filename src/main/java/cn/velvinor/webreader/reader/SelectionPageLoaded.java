package cn.velvinor.webreader.reader;

import android.view.View;

/** Once the page is shown for selection, the page view steps aside so the text can be selected. */
class SelectionPageLoaded implements Runnable {
	final ReaderView view;

	SelectionPageLoaded(ReaderView view) {
		this.view = view;
	}

	public void run() {
		view.pageView.setVisibility(View.GONE);
		if (view.selectionWebView != null)
			view.selectionWebView.loadUrl("javascript:startSelection()");
	}
}
