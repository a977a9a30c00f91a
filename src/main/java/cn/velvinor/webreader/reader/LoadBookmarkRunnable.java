package cn.velvinor.webreader.reader;

import org.json.JSONObject;

/** Opens a position given as JSON (bookId, chapterId, percent). */
class LoadBookmarkRunnable implements Runnable {
	final ReaderView view;
	private final String bookmark;

	LoadBookmarkRunnable(ReaderView view, String bookmark) {
		this.view = view;
		this.bookmark = bookmark;
	}

	public void run() {
		try {
			JSONObject o = new JSONObject(bookmark);
			ReaderInfo info = new ReaderInfo();
			info.setBookId(o.optString("bookId", view.getCurrentId()));
			info.setChapterId(o.optString("chapterId", null));
			info.setPercent((float) o.optDouble("percent", 0));
			view.openBookmark(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
