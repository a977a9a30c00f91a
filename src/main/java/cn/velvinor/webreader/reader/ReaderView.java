/*
 * Hosts the reading screen as a FrameLayout: a ContentWebView renders the chapter and runs page
 * JavaScript beneath a PageView that takes touches. setCallback must come first; it sets the
 * static basePath that book cache directories derive from and links the ReaderCallback back to
 * this view. openBookmark jumps within an already loaded ChapterListLoader or parks the bookmark
 * in the static PageView.pendingBookmark. prevPage and nextPage move inside a chapter through the
 * web view and across chapters through the page layout's chapter loader. Style setters convert
 * values with StyleUnits and call page functions by name.
 */
package cn.velvinor.webreader.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.menu.FontSettingsFragment;
import cn.velvinor.webreader.menu.MenuFragment;
import cn.velvinor.webreader.menu.ReaderLightFragment;
import cn.velvinor.webreader.menu.ReaderSettingsFragment;
import cn.velvinor.webreader.ui.SearchResultFragment;
import cn.velvinor.webreader.model.ChapterItem;
import cn.velvinor.webreader.book.ChapterListLoader;

public class ReaderView extends FrameLayout {

	/**
	 * Static, so every ReaderView shares the prefix from the last setCallback.
	 */
	static String basePath;

	public ReaderCallback callback;

	MenuBar menuBar;

	/**
	 * Set when prevPage or nextPage moves into another chapter.
	 */
	boolean chapterJumped;

	PageView pageView;

	ContentWebView selectionWebView;

	private String currentId;

	public String bookDir;

	ChapterListLoader epubBook;

	String currentNote;

	String keywords;

	int scrollDuration = 100;

	Handler workerHandler;

	boolean attached;

	/**
	 * Chapter URL the web view held when startSelection had to load another chapter;
	 * resetSelectionUI clears it.
	 */
	String pendingUrl;

	int scrollOffset = 0;

	Runnable pendingRunnable;

    private int pageFlag = 0;

	public ReaderView(Context context) {
		super(context);
		initView();
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

    /**
     * Both go through this view's message queue, so the page apply runs before the delayed scroll.
     */
    private void scheduleRunnables(long delay) {
        post(new ApplyPageRunnable(this));
        postDelayed(new DelayedScrollRunnable(this), delay);
    }

	/**
	 * Hashes file name plus byte length, e.g. book.epub of 1024 bytes hashes "book.epub1024", so a
	 * copy in another folder shares the cache. Returns null for a missing file and adds no
	 * trailing separator.
	 */
	public synchronized static String getCacheFileName(String bookFileName,
			String dirPrefix) {
		File bookFile = new File(bookFileName);
		if (!bookFile.exists())
			return null;
		String dirName = dirPrefix + '.'
				+ FileUtils.getMD5String(bookFile.getName() + bookFile.length());
		return dirName;
	}

	/**
	 * Hashes the whole id string, appends a separator and checks no file.
	 */
	public static String getCacheDirName(String bookFileName, String dirPrefix) {
		String dirName = dirPrefix + '.' + FileUtils.getMD5String(bookFileName)
				+ File.separatorChar;
		return dirName;
	}

	/**
	 * The callback gets a one-element operateId JSON array before the mark is removed from the
	 * page on the UI thread.
	 */
	private void delNote(String noteId) {
		callback.delNote("[{\"operateId\":\"" + noteId + "\"}]");
		post(new RemoveNoteRunnable(this, noteId));
	}

	/**
	 * ResetSelectionRunnable runs duration ms after pendingUrl, the selection flag, the page view
	 * and the panel are reset.
	 */
	private void resetSelectionUI(int duration) {
		pendingUrl = null;
		selectionWebView.selectionActive = false;
		pageView.setVisibility(View.VISIBLE);
		menuBar.hidePanel();
		Runnable r = new ResetSelectionRunnable(this);
		postDelayed(r, duration);
	}

	/**
	 * Each exec method runs a page function through a javascript: URL and does nothing once
	 * onDetachedFromWindow has destroyed the web view.
	 */
	private void execLetterSpacing(String letterSpacing) {
		if (selectionWebView != null)
			selectionWebView.loadUrl("javascript:setLetterSpacing('"
					+ letterSpacing + "')");
	}

	private void execPadding(String padding) {
		if (selectionWebView != null)
			selectionWebView.loadUrl("javascript:setPpading('" + padding + "')");
	}

	private void execLineHeight(String lineHeight) {
		if (selectionWebView != null)
			selectionWebView.loadUrl("javascript:setLineHeight('" + lineHeight
					+ "')");
	}

	private void execTopPadding(String topPadding) {
		if (selectionWebView != null)
			selectionWebView.loadUrl("javascript:setUpadding('" + topPadding
					+ "')");
	}

	private void execBottomPadding(String bottomPadding) {
		if (selectionWebView != null)
			selectionWebView.loadUrl("javascript:setDpadding('" + bottomPadding
					+ "')");
	}

	private void execHorizontalPadding(String horizontalPadding) {
		if (selectionWebView != null)
			selectionWebView.loadUrl("javascript:setLrpadding('"
					+ horizontalPadding + "')");
	}

	/**
	 * The web view is added before the page view, so the page view draws on top and receives
	 * touches first.
	 */
	private void initView() {
		this.setChildrenDrawingCacheEnabled(false);
		this.setChildrenDrawnWithCacheEnabled(false);
		setLongClickable(true);
		pendingUrl = null;
		selectionWebView = new ContentWebView(getContext(), this);
		addView(selectionWebView);
		pageView = new PageView(getContext(), this);
		pageView.setLongClickable(true);
		pageView.setOnLongClickListener(new PageLongClickListener(this));
		selectionWebView.setLongClickable(true);
		addView(pageView);
	}

	/**
	 * Needs a current mark; the web view loads that mark's page index with SelectionPageLoaded
	 * passed along.
	 */
	final void loadCurrentPage() {
        selectionWebView.loadPage(getCurrentMark().getPageIndex(),
                new SelectionPageLoaded(this));
	}

	/**
	 * getScale returns 1, so every StyleUnits conversion here gets a scale of 1.
	 */
	public void setHorizontalPadding(float horizontalPadding) {
		execHorizontalPadding(StyleUnits.horizontalPaddingPx(horizontalPadding,
				getScale()) + "px");
	}

	/** 
	 * <p>描述:Reader程序初始化工作。 
	 */
	public void setCallback(ReaderCallback callback, String base) {
		// getBookDir reads this shared prefix, so it must be set before openBook.
		ReaderView.basePath = base;
		this.callback = callback;
		callback.readerView = this;
	}

	/**
	 * 描述:设置该控件使用的Menubar。
	 */ 
	public void setMenuBar(MenuBar bar) {
		menuBar = bar;
	}

	public void addNote(String id, String color) {
        selectionWebView.loadUrl("javascript:note_add('" + id + "','" + color + "')");
	}

    /**
     * Does nothing while the page view's scroller is running; otherwise sends a DOWN then an UP at
     * the same point, recycling each event.
     */
    void simulateTouch(int x, int y, View view) {
        if (pageView.mScroller.isFinished()) {
            lastTouchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y,
                    0);
            // send ACTION_DOWN event
            view.onTouchEvent(lastTouchEvent);
            lastTouchEvent.recycle();

            // send ACTION_UP event
            lastTouchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
            view.onTouchEvent(lastTouchEvent);
            lastTouchEvent.recycle();
        }
    }

	/**
	 * Unlike delNote, the callback is not told. A JSONException ends the loop, and the ids added
	 * so far are still posted.
	 */
	public void removeNotes(String[] ids) {
		JSONArray array = new JSONArray();
		try {
			for (String id : ids) {
				JSONObject object = new JSONObject();
				object.put("operateId", id);
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Runnable r = new RemoveNotesRunnable(this, array);
		post(r);
	}

	public void setPageFlag(int flag){
        pageFlag = flag;
	}

    public void setScrollPosition(int pos) {
        pageView.setScrollPosition(pos);
    }

    public void setLetterSpacingSize(int leterSpaceSize) {
        execLetterSpacing(StyleUnits.letterSpacingEm(leterSpaceSize) + "em");
    }

    public void setPaddingSize(int padding) {
        execPadding(StyleUnits.paragraphPx(padding, getScale()) + "px");
    }

	public void setLineHeightSize(int lineHeightSize) {
        execLineHeight(StyleUnits.lineHeightEm(lineHeightSize) + "em");
    }

    public void setTopPaddingSize(int topPaddingSize) {
        execTopPadding(StyleUnits.topPaddingPx(topPaddingSize, getScale()) + "px");
    }

    public void setBottomPaddingSize(int bottomPaddingSize) {
        execBottomPadding(StyleUnits.bottomPaddingPx(bottomPaddingSize, getScale())
                + "px");
    }

    public void goToPage(int pageIndex) {
        getCurrentMark().setPageIndex(pageIndex);
        scheduleRunnables(500);
    }

    public List getChapterList() {
        return (epubBook == null) ? null : epubBook
                .getChapterList();
    }

	/**
	 * Spaces are dropped, e.g. "red moon" becomes "redmoon"; null gives "".
	 */
	public String getKeywords() {
		return (keywords == null) ? "" : keywords.replace(" ", "");
	}

	public float getScale() {
		return 1;
	}

	public void applyHighlight(String bgColor, String fgColor, int index) {
		callback.beforeNavigate();
        Runnable r = new HighlightRunnable(this, bgColor, fgColor, index);
		post(r);
	}

	/**
	 * Without saved state from the callback, a fresh ReaderInfo whose id is the path is opened.
	 */
	public void openBook(String path) {
		if (path == null)
			return;
		bookDir = getBookDir(path);
		ReaderInfo book = callback.getReaderInfo(path);
		if (book == null) {
			book = new ReaderInfo();
			book.setBookId(path);
            ReaderLog.log("----noAuto---" + book);
		}
		openBookmark(book);
	}

    /**
     * order is 1-based, so a match on the third item gives 3, with count the list size; null for
     * no list, no id or no match.
     */
    public ChapterInfo2 getChapterInfo(String chapterId) {
        ChapterInfo2 r = new ChapterInfo2();
        List chapterList = getChapterList();
        if (chapterList == null)
            return null;
	    if (chapterId == null) {
		    return null;
	    }
        r.count = chapterList.size();
        Iterator itor = chapterList.iterator();
        int count = 0;
        while (itor.hasNext()) {
            ChapterItem item = (ChapterItem) itor.next();
            count++;
            if (item.chapterId.equals(chapterId)) {
                r.order = count;
                r.title = item.label;
                return r;
            }
        }
        return null;
    }

	/**
	 * A missing absolute file makes getCacheFileName return null, so new File(null) throws
	 * NullPointerException, the toast shows and null is returned. Otherwise the directory is
	 * created when absent.
	 */
	String getBookDir(String bookId) {
		String result = null;
		try {
			if (isRelativePath(bookId)) {
				result = getCacheDirName(bookId, basePath);
			} else {
				result = ReaderView.getCacheFileName(bookId, basePath);
			}
			File file = new File(result);
			if (!file.exists())
				file.mkdirs();
		} catch (Exception e) {
            callback.showToast("书籍文件可能被删除");
		}
		return result;
	}

	public boolean isRelativePath(String bookId) {
		return !bookId.startsWith(File.separator);
	}

	public void scheduleLoad(final String bookmark) {
		if (bookmark == null)
			return;
		Runnable r = new LoadBookmarkRunnable(this, bookmark);
		postDelayed(r, 100);
	}

	PageLayout getPageAt(int x, int y) {
		return callback.getPageLayout(x, y);
	}

	public String getCurrentId() {
		return currentId;
	}

	/**
	 * A new daemon AsyncLoadThread starts on each attach and does not keep the process from
	 * exiting.
	 */
	@Override
	protected void onAttachedToWindow() {
		Thread thread = new AsyncLoadThread(this);
		thread.setDaemon(true);
		thread.start();
		super.onAttachedToWindow();
	}

	/**
	 * The web view is destroyed last and nulled, which the null checks in the exec methods,
	 * isPageReady and refreshTheme rely on.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (pageView != null && pageView.pageLayout != null)
			pageView.pageLayout.recycle();
		attached = false;
		callback.saveState();
		if (workerHandler != null) {
			workerHandler.getLooper().quit();
		}
        if (selectionWebView != null) {
            selectionWebView.removeAllViews();
            selectionWebView.destroy();
            selectionWebView = null;
        }
		super.onDetachedFromWindow();
	}

	public void openImage(String url) {
		callback.openImage(url);
	}

	/**
	 * Replaces the loader that getChapterList, getChapterLabel and openBookmark read.
	 */
	public void initEpubBook(ReaderInfo info) {

		if (info == null)
			return;
		epubBook = new ChapterListLoader();
		epubBook.load(basePath, this, info);
	}

    /**
     * When the web view already shows this URL, its page count is copied onto the bookmark.
     */
    public void openBookmark(ReaderInfo bookmark) {
        if (bookmark != null && bookmark.getBookId() != null) {
            currentId = bookmark.getBookId();
            bookDir = getBookDir(bookmark.getBookId());
            if (bookmark.getUrl() != null
                    && bookmark.getUrl().equals(selectionWebView.getChapterUrl())) {
                bookmark.setPageCount(selectionWebView
                        .getPageCount());
                bookmark.setOffset(bookmark.getOffset());
            }
            // Book already loaded: jump to the chapter directly, or through pageView.jumpTo while
            // a bookmark is pending.
            if (epubBook != null && bookmark.getBookId().equals(epubBook.getBookId())) {
                if (PageView.pendingBookmark == null) {
                    jumpToChapter(bookmark);
                    ReaderLog.log("test09-----------toChapter=" + bookmark);
                } else {
                    if (PageView.pendingBookmark != null) {
                        ReaderLog
                                .log("epubBook != null bookmarkWaitForOpen!=null");
                        pageView.jumpTo(bookmark);
                    }
                }
                return;
            }
            // A pending bookmark of another book makes this one open at once; otherwise this one
            // becomes the pending bookmark.
            if (PageView.pendingBookmark != null
                    && !bookmark.getBookId().equals(PageView.pendingBookmark.getBookId())) {
                pageView.jumpTo(bookmark);
                return;
            }
            PageView.pendingBookmark = bookmark;
            ReaderLog.log("test09-----------needToOpen=" + bookmark);
        }

    }

    public void setPendingChapter(ReaderInfo bookmark) {
        PageView.pendingBookmark = bookmark;
    }

    /**
     * Returns silently when any link of the page chain is missing; the offset is reset to 0 before
     * the chapter is shown.
     */
    void jumpToChapter(ReaderInfo bookmark) {
        if (bookmark == null || pageView == null || pageView.pageLayout == null
                || pageView.pageLayout.getCurrentView() == null)
            return;
        bookmark.resetOffset(0);
        pageView.pageLayout.getCurrentView().showChapter(bookmark);
        scheduleRunnables(500);
    }

	public String getChapterLabel() {
        return epubBook != null ? epubBook.getChapterLabel()
                : "";
	}

	/**
	 * A value starting with # goes second with "none" first; any other value goes first with
	 * "#ffffff" second, e.g. "#333333" gives ("none", "#333333").
	 */
	public void setBackground(String color, int mode) {
        if (color.startsWith("#")) {
            applyHighlight("none", color, mode);
        } else {
            applyHighlight(color, "#ffffff", mode);
        }
	}

	public void refresh() {
		pageView.refresh();
	}

	public void refreshNote() {
		if (currentNote == null)
			return;
        Runnable r = new RefreshNoteRunnable(this);
		post(r);
	}

	public String getNote() {
		return currentNote;
	}

	public boolean isIdle() {
		return !pageView.animating;
	}

	/**
	 * Null when the page layout, its current view or that view's mark is missing; prevPage,
	 * nextPage and goToPage dereference it directly, so they need a loaded page.
	 */
	public ReaderInfo getCurrentMark() {
        return pageView.pageLayout == null ? null : pageView.pageLayout
                .getCurrentView() == null ? null : pageView.pageLayout
                .getCurrentView().getCurrentMark() == null ? null : pageView.pageLayout
                .getCurrentView().getCurrentMark();
    }

    public void checkPageEdge() {
        ReaderInfo bookmark = getCurrentMark();
        ReaderLog.log("bm=" + bookmark);

        if (bookmark == null)
            return;

        // isForward picks the edge: the last page (pageCount - 1) going forward, page 0 going
        // back; a state of 2 on that side blocks the turn.
        if (pageView.pageLayout.isForward) {
            if (bookmark.getNextState() != 2
                    && bookmark.getPageIndex() == bookmark.getPageCount() - 1) {
                pageView.pageLayout.goNextPage();
            }
        } else {
            if (bookmark.getPrevState() != 2 && bookmark.getPageIndex() == 0) {
                pageView.pageLayout.goPrevPage();
            }
        }

    }

	/**
	 * If the web view holds the mark's chapter, its current page is loaded; otherwise the old URL
	 * goes to pendingUrl, loading stops and a PageLoadTask loads the mark.
	 */
	public void startSelection() {
		ReaderInfo bookmark = getCurrentMark();
		if (bookmark == null)
			return;
		callback.beforeNavigate();
		selectionWebView.selectionActive = true;
		if (bookmark.getUrl().equals(selectionWebView.getChapterUrl())) {
			loadCurrentPage();
		} else {
			pendingUrl = selectionWebView.getChapterUrl();
			selectionWebView.stopLoading();
            pendingRunnable = new PendingSelectionRunnable(this);
            PageLoadTask loadNoteLoader = new PageLoadTask(selectionWebView);
			loadNoteLoader.execute(getCurrentMark());
		}
	}

	/**
	 * FinishSelectionRunnable at 100 ms comes before resetSelectionUI's runnable at 500 ms.
	 */
	public void finishSelection() {
		callback.beforeNavigate();
		refreshNote();
        Runnable r = new FinishSelectionRunnable(this);
		postDelayed(r, 100);
		resetSelectionUI(500);
	}

	/**
	 * chapterSwitching, set below when changing chapter, makes calls return early until it is
	 * cleared.
	 */
	public void prevPage() {
        if (getCurrentMark().chapterSwitching)
            return;
        int page = getCurrentMark().getPageIndex();
		// Inside the chapter the index drops by one; at page 0 the previous chapter loads with
		// scroll ratio 1, or onFirstPage fires when there is none.
		if (page > 0) {
            getCurrentMark().setPageIndex(--page);
			selectionWebView.loadPage(page, null);
		} else {
            ChapterItem prevChapter = ReaderInfo.findPrevChapter(
                    getCurrentMark(), epubBook.getChapterList());
			if (prevChapter == null) {
				if (callback != null) {
					callback.onFirstPage();
				}
			} else {
				chapterJumped = true;
                getCurrentMark().forceJump = true;
                getCurrentMark().chapterSwitching = true;
                getCurrentMark().setScrollRatio(1);
                getCurrentMark().setChapterId(prevChapter.chapterId);
				callback.beforeNavigate();
                // 临时书签跳转到上一章，代码段
                pageView.pageLayout.chapterLoader.load(pageView.pageLayout.getCurrentView(),
                        getCurrentMark());
			}
		}
	}

	/**
	 * With pageCount 5, indexes 0-3 advance in the chapter; at index 4 the next chapter loads from
	 * page 0, or onLastPage fires when there is none.
	 */
	public void nextPage() {
        if (getCurrentMark().chapterSwitching)
            return;
        int page = getCurrentMark().getPageIndex();
		if (page < getCurrentMark().getPageCount() - 1) {
			getCurrentMark().setPageIndex(++page);
			selectionWebView.loadPage(page, null);
		} else {
            ChapterItem nextChapter = ReaderInfo.findNextChapter(
                    getCurrentMark(), epubBook.getChapterList());
			if (nextChapter == null) {
				if (callback != null) {
					callback.onLastPage();
				}
			} else {
				chapterJumped = true;
                getCurrentMark().chapterSwitching = true;
                getCurrentMark().setPageIndex(0);
                getCurrentMark().setChapterId(nextChapter.chapterId);
				callback.beforeNavigate();
                // 下一章加载，页面到下一章 ，书签已更改，未调用PageView.jumpto()方法加载
                pageView.pageLayout.chapterLoader.load(pageView.pageLayout.getCurrentView(),
                        getCurrentMark());
			}
		}
	}

	/**
	 * A missing mark is only logged with a stack trace; state is still saved and jumpTo still gets
	 * that mark.
	 */
	public void restoreBookmark() {
		callback.beforeNavigate();
		if (getCurrentMark()==null){
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		callback.saveState();
        pageView.jumpTo(getCurrentMark());
	}

	/**
	 * Simulated taps land 20 px inside the bottom-right corner here and the top-left corner in
	 * clickPrevArea.
	 */
	public void clickNextArea() {
		int x = getWidth() - 20;
		int y = getHeight() - 20;
		simulateTouch(x, y, pageView);
	}

	public void clickPrevArea() {
		int x = 20;
		int y = 20;
		simulateTouch(x, y, pageView);
	}

	public String getPageTitle() {
		return pageView.getTitle();
	}

	private MotionEvent lastTouchEvent = null;

	public void deleteCurrentNote() {
		if (currentNote == null)
			return;
		delNote(currentNote);
	}


	/** 0: taps on the left third turn back; 1: every side tap turns forward. */
	int clickArea;

	int turnEffect;

	public void setClickArea(int area) {
		clickArea = area;
	}

	/** The page file shows pages without animation, so the effect is only kept. */
	public void setTurnEffect(int effect) {
		turnEffect = effect;
	}

	/** Closes the menu bar over the page. */
	public void dismissPopups() {
		if (menuBar != null)
			menuBar.hidePanel();
	}

	/** Lays the page out again with the current style and shows the page of mark. */
	public void refreshPage(ReaderInfo mark) {
		refreshTheme();
		if (mark != null)
			setScrollPosition(mark.getPageIndex());
	}

	/** Shows the status bar again (clears FLAG_FULLSCREEN). */
	public void exitFullscreen() {
		if (getContext() instanceof IydBaseActivity)
			((IydBaseActivity) getContext()).getWindow().clearFlags(1024);
	}

	public boolean isPageReady() {
		return selectionWebView != null && selectionWebView.paged;
	}

	/** Sends the current style (colours, font, zoom, margins) to the page again. */
	public void refreshTheme() {
		if (selectionWebView != null && callback != null)
			selectionWebView.applyStyle();
		refresh();
	}

	public void reloadFonts() {
		refreshTheme();
	}

	public void searchKeywords() {
		Bundle args = new Bundle();
		args.putString("keywords", getKeywords());
		host().showIydFragment(SearchResultFragment.class, "fragment_search_result", true, args);
	}

	public void showStyleMenu() {
		Bundle args = new Bundle();
		args.putInt("type", 0);
		host().showIydFragment(FontSettingsFragment.class, "fragment_reader_font", true, args);
	}

	public void showBrightnessMenu() {
		host().showIydFragment(ReaderLightFragment.class, "fragment_reader_light", true, null);
	}

	public void showSettingsMenu() {
		host().showIydFragment(ReaderSettingsFragment.class, "ReaderMore", true, null);
	}

	public void showThemeMenu() {
		host().showIydFragment(MenuFragment.class, "ReaderBg", true, null);
	}

	/**
	 * Closes the menu bar first; the context must be an IydBaseActivity or the cast throws.
	 */
	private IydBaseActivity host() {
		dismissPopups();
		return (IydBaseActivity) getContext();
	}
}
