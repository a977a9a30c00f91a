package cn.velvinor.webreader.reader;

/** Ends the selection mode of the page file. */
class FinishSelectionRunnable implements Runnable {
	final ReaderView view;

	FinishSelectionRunnable(ReaderView view) {
		this.view = view;
	}

	public void run() {
		if (view.selectionWebView != null) {
			view.selectionWebView.selectionActive = false;
			view.selectionWebView.loadUrl("javascript:endSelection()");
		}
	}
}
