package cn.velvinor.webreader.reader;

import org.json.JSONArray;

/** Removes the highlights of several notes ([{"operateId":..}]) from the page. */
class RemoveNotesRunnable implements Runnable {
	final ReaderView view;
	private final JSONArray ids;

	RemoveNotesRunnable(ReaderView view, JSONArray ids) {
		this.view = view;
		this.ids = ids;
	}

	public void run() {
		if (view.selectionWebView != null)
			view.selectionWebView.loadUrl("javascript:notes_remove(" + ids + ")");
	}
}
