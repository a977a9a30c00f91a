package cn.velvinor.webreader.reader;

import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView that shows a chapter. The reader's page file (assets/webreader/reader.js) lays the
 * chapter out in columns of one screen and reports the page count back through the "reader"
 * interface; a page is shown by scrolling to its column.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ContentWebView extends WebView {
	static final String PAGE_SCRIPT = "<link rel=\"stylesheet\" href=\"file:///android_asset/webreader/reader.css\"/>"
			+ "<script src=\"file:///android_asset/webreader/reader.js\"></script>";

	final ReaderView readerView;
	public boolean selectionActive;
	private ReaderInfo currentMark;
	private String chapterUrl;
	private int pageCount = 1;
	/** Set once the chapter shown has been paged. */
	boolean paged;

	public ContentWebView(Context context, ReaderView readerView) {
		super(context);
		this.readerView = readerView;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		addJavascriptInterface(new Bridge(), "reader");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				applyStyle();
			}
		});
	}

	public ReaderInfo getCurrentMark() {
		return currentMark;
	}

	public String getChapterUrl() {
		return chapterUrl;
	}

	public int getPageCount() {
		return pageCount;
	}

	/** Loads the chapter of mark (its url resolved by the book's chapter list). */
	public void showChapter(ReaderInfo mark) {
		currentMark = mark;
		if (readerView.epubBook != null)
			readerView.epubBook.resolve(mark);
		mark.chapterSwitching = true;
		paged = false;
		readerView.callback.hideLoading();
		new PageLoadTask(this).execute(mark);
	}

	/** Shows the html of mark's chapter with the page file added. */
	void showContent(ReaderInfo mark, String html) {
		currentMark = mark;
		chapterUrl = mark.getUrl();
		String page = html.contains("</head>") ? html.replace("</head>", PAGE_SCRIPT + "</head>") : PAGE_SCRIPT + html;
		loadDataWithBaseURL(chapterUrl, page, "text/html", "utf-8", null);
	}

	/** Sends the reader's style to the page file. */
	void applyStyle() {
		PageStyle style = readerView.callback.createReaderStyle();
		// textZoom is a text size; the zoom is its percentage of the default font size.
		getSettings().setTextZoom((int) (style.textZoom / getSettings().getDefaultFontSize() * 100));
		try {
			JSONObject o = new JSONObject();
			o.put("marginLeft", style.marginLeft).put("marginTop", style.marginTop)
					.put("marginRight", style.marginRight).put("marginBottom", style.marginBottom)
					.put("lineSpacing", style.lineSpacing).put("paragraphSpacing", style.paragraphSpacing)
					.put("fontUrl", style.fontUrl == null ? "" : style.fontUrl)
					.put("color", String.format("#%06x", style.fontColor & 0xffffff))
					.put("background", style.background == null ? "" : style.background.toCss());
			loadUrl("javascript:setStyle(" + o + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currentMark != null)
			loadUrl("javascript:paginate()");
	}

	/** Shows page index of the chapter; after runs once the page is shown. */
	public void loadPage(int index, Runnable after) {
		if (currentMark != null)
			currentMark.setPageIndex(index);
		loadUrl("javascript:goPage(" + index + ")");
		if (readerView.pageView != null)
			readerView.pageView.invalidate();
		if (after != null)
			post(after);
	}

	/** The page file counted pages of the chapter shown. */
	void onPaged(int count) {
		pageCount = count < 1 ? 1 : count;
		paged = true;
		ReaderInfo mark = currentMark;
		if (mark == null)
			return;
		mark.setPageCount(pageCount);
		mark.chapterSwitching = false;
		mark.forceJump = false;
		loadPage(mark.getPageIndex(), null);
		readerView.callback.onLoadingFinished();
		readerView.callback.saveState();
		if (readerView.pendingRunnable != null) {
			Runnable r = readerView.pendingRunnable;
			readerView.pendingRunnable = null;
			post(r);
		}
	}

	/** What the page file calls. */
	public class Bridge {
		@JavascriptInterface
		public void onPageCount(final int count) {
			post(new Runnable() {
				public void run() {
					onPaged(count);
				}
			});
		}

		@JavascriptInterface
		public String getNotes() {
			ReaderInfo mark = currentMark;
			return mark == null ? "[]" : readerView.callback.getNotesJson(mark.getChapterId());
		}

		@JavascriptInterface
		public void onSelect(final String data) {
			post(new Runnable() {
				public void run() {
					readerView.callback.popNoteEdit(data);
				}
			});
		}

		@JavascriptInterface
		public void onNoteClick(String id) {
			readerView.currentNote = id;
		}

		@JavascriptInterface
		public void openImage(final String url) {
			post(new Runnable() {
				public void run() {
					readerView.openImage(url);
				}
			});
		}
	}
}
