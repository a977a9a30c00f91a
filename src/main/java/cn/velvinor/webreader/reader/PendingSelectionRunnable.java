package cn.velvinor.webreader.reader;

/** The chapter for a selection has loaded: its page is shown for selection. */
class PendingSelectionRunnable implements Runnable {
	final ReaderView view;

	PendingSelectionRunnable(ReaderView view) {
		this.view = view;
	}

	public void run() {
		view.loadCurrentPage();
	}
}
