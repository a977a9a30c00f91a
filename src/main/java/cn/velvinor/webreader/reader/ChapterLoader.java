package cn.velvinor.webreader.reader;

/** Loads the chapter of a reading position into a content view. */
class ChapterLoader {
	void load(ContentWebView view, ReaderInfo mark) {
		if (view != null)
			view.showChapter(mark);
	}
}
