package cn.velvinor.webreader.reader;

/** Redraws the current note's highlight from the stored notes. */
class RefreshNoteRunnable implements Runnable {
	final ReaderView view;

	RefreshNoteRunnable(ReaderView view) {
		this.view = view;
	}

	public void run() {
		if (view.selectionWebView != null)
			view.selectionWebView.loadUrl("javascript:note_refresh('" + view.currentNote + "')");
	}
}
