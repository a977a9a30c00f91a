package cn.velvinor.webreader.reader;

import android.graphics.Bitmap;

/**
 * The page the reader shows: the content view that holds the chapter, the loader of chapters into
 * it and the direction of the last turn. BitmapPool lends it a page bitmap.
 */
public class PageLayout {
	public Bitmap bitmap;
	public boolean inUse;
	public boolean isForward = true;
	ContentWebView currentView;
	final ChapterLoader chapterLoader = new ChapterLoader();

	public ContentWebView getCurrentView() {
		return currentView;
	}

	/** Gives the page back to the pool. */
	public void recycle() {
		inUse = false;
	}

	public void goNextPage() {
		isForward = true;
		if (currentView != null)
			currentView.readerView.nextPage();
	}

	public void goPrevPage() {
		isForward = false;
		if (currentView != null)
			currentView.readerView.prevPage();
	}
}
