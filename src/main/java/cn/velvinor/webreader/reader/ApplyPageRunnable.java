package cn.velvinor.webreader.reader;

/** Shows the current mark's page in the content view. */
class ApplyPageRunnable implements Runnable {
	final ReaderView view;

	ApplyPageRunnable(ReaderView view) {
		this.view = view;
	}

	public void run() {
		ReaderInfo mark = view.getCurrentMark();
		if (mark != null && view.selectionWebView != null)
			view.selectionWebView.loadPage(mark.getPageIndex(), null);
	}
}
