package cn.velvinor.webreader.reader;

/** After a jump, redraws the page info and saves the position reached. */
class DelayedScrollRunnable implements Runnable {
	final ReaderView view;

	DelayedScrollRunnable(ReaderView view) {
		this.view = view;
	}

	public void run() {
		view.refresh();
		if (view.callback != null && view.getCurrentMark() != null)
			view.callback.saveState();
	}
}
