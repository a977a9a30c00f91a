package cn.velvinor.webreader.reader;

/** Removes a deleted note's highlight from the page. */
class RemoveNoteRunnable implements Runnable {
	final ReaderView view;
	private final String noteId;

	RemoveNoteRunnable(ReaderView view, String noteId) {
		this.view = view;
		this.noteId = noteId;
	}

	public void run() {
		view.currentNote = null;
		if (view.selectionWebView != null)
			view.selectionWebView.loadUrl("javascript:note_remove('" + noteId + "')");
	}
}
