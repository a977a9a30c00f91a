package cn.velvinor.webreader.reader;

/** Clears the text selection left on the page. */
class ResetSelectionRunnable implements Runnable {
	final ReaderView view;

	ResetSelectionRunnable(ReaderView view) {
		this.view = view;
	}

	public void run() {
		if (view.selectionWebView != null)
			view.selectionWebView.loadUrl("javascript:clearSelection()");
	}
}
