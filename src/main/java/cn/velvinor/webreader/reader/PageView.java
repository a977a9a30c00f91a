package cn.velvinor.webreader.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Transparent view over the chapter: draws the page info (title, page number) and turns taps into
 * page turns (left third back, right third forward, middle shows the menu). A vertical drag
 * changes the brightness.
 */
public class PageView extends View {
	/** The position to open once the book's chapter list is ready. */
	static ReaderInfo pendingBookmark;

	final ReaderView readerView;
	final Scroller mScroller;
	PageLayout pageLayout;
	boolean animating;
	private boolean prepared;
	private float downX, downY;
	private boolean moved;

	public PageView(Context context, ReaderView readerView) {
		super(context);
		this.readerView = readerView;
		mScroller = new Scroller(context);
		pageLayout = new PageLayout();
		pageLayout.currentView = readerView.selectionWebView;
	}

	/** Opens mark: its chapter is loaded, or it waits for the chapter list. */
	void jumpTo(ReaderInfo mark) {
		if (mark == null)
			return;
		if (readerView.epubBook == null || readerView.epubBook.getChapterList() == null) {
			pendingBookmark = mark;
			return;
		}
		pageLayout.chapterLoader.load(pageLayout.getCurrentView(), mark);
	}

	/** Shows page pos of the current chapter. */
	void setScrollPosition(int pos) {
		ReaderInfo mark = readerView.getCurrentMark();
		if (mark != null && pageLayout.currentView != null)
			pageLayout.currentView.loadPage(Math.max(0, Math.min(pos, mark.getPageCount() - 1)), null);
	}

	void refresh() {
		invalidate();
	}

	String getTitle() {
		ReaderInfo mark = readerView.getCurrentMark();
		return mark == null ? "" : mark.getChapterName();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (readerView.callback == null)
			return;
		ReaderInfo mark = readerView.getCurrentMark();
		ContentWebView view = pageLayout.currentView;
		if (mark == null || view == null || !view.paged) {
			readerView.callback.drawLoadingText(canvas);
			return;
		}
		if (!prepared) {
			prepared = true;
			readerView.callback.onReaderPrepared(canvas);
		}
		readerView.callback.drawPageInfo(canvas, mark, mark.chapterSwitching);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (readerView.callback != null)
			readerView.callback.dispatchTouch(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (Math.abs(dy) > 20 && Math.abs(dy) > Math.abs(event.getX() - downX)) {
				moved = true;
				readerView.callback.adjustProgress((int) (-dy / 10));
				downY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved)
				break;
			float dx = event.getX() - downX;
			int w = getWidth();
			if (dx < -40 || (Math.abs(dx) <= 40 && event.getX() > w * 2 / 3)) {
				turn(true);
			} else if (dx > 40 || event.getX() < w / 3) {
				turn(readerView.clickArea == 1 && dx <= 40);
			} else if (readerView.menuBar != null) {
				readerView.menuBar.showPanel();
			}
			break;
		}
		return true;
	}

	private void turn(boolean forward) {
		if (readerView.getCurrentMark() == null)
			return;
		pageLayout.isForward = forward;
		readerView.callback.beforeNavigate();
		if (forward)
			readerView.nextPage();
		else
			readerView.prevPage();
		invalidate();
	}
}
