/*
 * Shows a book's table of contents inside a reader tab, in one of three modes taken from the host:
 * web reader (viewMode 1), PDF outline (viewMode 3) and, otherwise, the native book view. init
 * builds the views and calls loadBookData. That either attaches a flat adapter through
 * showChapterList or, when chapters are stored locally and marked updated, hands both list views
 * to a ChapterListController or CmChapterList through initFragment. Catalog requests go out
 * through HttpRequester with NetHandler as callback. onChapterData and updateCmChapterList take
 * chapter-list replies, store an md5, an updated flag and an update time in the "chapter"
 * preferences keyed by book id, and post their UI work with runOnUiThread.
 */
package cn.velvinor.endpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookSummary;
import cn.velvinor.bookcity.ChapterCache;
import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.bookcity.CmChapterList;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineAdapter;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ChapterInfo3;
import cn.velvinor.service.http.ChapterList;
import cn.velvinor.service.http.ChapterResult;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.FocusRequestingListView;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.PullToRefreshView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.BookView;

import java.util.Calendar;
import java.util.List;

public class CatalogView extends BaseTabView {
	private ScrollView contentScroll;
	/**
	 * Primary list: gets the flat adapters from showChapterList and is passed to the chapter
	 * controllers as their last argument.
	 */
	FocusRequestingListView chapterListView;
	/**
	 * Second list, shown instead of the primary one by setListVisibility while no flat adapter is
	 * attached and the fee type is not 1.
	 */
	FocusRequestingListView secondaryListView;
	CatalogAdapter chapterAdapter;
	WebCatalogAdapter readerAdapter;
	ScrollView emptyScroll;
	LinearLayout emptyLayout;
	private TextView emptyText;
	Button moreButton;
	String bookId;
	private String summaryBookId;
	String chapterId;
	BookInfo bookInfo;
	public ChapterListController bookFragment;
	public CmChapterList cmFragment;
	/**
	 * Set true once showChapterList has attached a flat adapter and false while initFragment hands
	 * the lists to a controller; setListVisibility reads it to choose the visible list.
	 */
	private boolean listReady;
	ReaderActivity readerActivity;
	WebReaderActivity webReaderActivity;
	BookView bookView;
	/**
	 * Supplies viewMode in init; when null, init builds nothing and loadBookData posts no fetch
	 * task.
	 */
	NoteSource catalogHost;
	int contentHeight;
	private Button footerButton;
	boolean pendingFlag;
	/**
	 * 1 is the web reader, 3 a PDF outline, and any other value goes through the native bookView
	 * branch.
	 */
	int viewMode;
	/**
	 * Receives every HttpRequester reply of this view; it is built in the constructor, so it is
	 * bound to the constructing thread's Looper.
	 */
	Handler netHandler;
	private HttpRequester netRequest;
	private PullToRefreshView refreshView;
	private OutlineAdapter outlineAdapter;
	/**
	 * PDF outline entries, filled only in viewMode 3 and fed to OutlineAdapter.
	 */
	OutlineItem mItems[];
	/**
	 * Shown by CmUpdateTask during a catalog fetch and dismissed by NetHandler when a reply fails.
	 */
	ProgressDialog2 progressDialog;
	private final int defaultMode = 0;
	/**
	 * True when BookDao holds a summary row for the book; it selects CmChapterList and the 5445
	 * request instead of the plain chapter request.
	 */
	boolean isCmBook;
	private TextView updateTimeText;
	/**
	 * Separate from progressDialog; created fresh by each showLoading call and closed by
	 * hideLoading.
	 */
	private ProgressDialog2 loadingDialog;

	/**
	 * Web-reader variant: readerActivity and bookView stay null, so outside viewMode 1 and 3
	 * loadBookData falls through to the plain list.
	 */
	public CatalogView(WebReaderActivity webReaderActivity, Bundle args, NoteSource host) {
		super(webReaderActivity, args);
		this.chapterListView = null;
		this.secondaryListView = null;
		this.chapterAdapter = null;
		this.readerAdapter = null;
		this.emptyScroll = null;
		this.bookId = null;
		this.summaryBookId = null;
		this.chapterId = null;
		this.bookInfo = null;
		this.bookFragment = null;
		this.cmFragment = null;
		this.listReady = false;
		this.catalogHost = null;
		this.contentHeight = 0;
		this.pendingFlag = false;
		this.viewMode = defaultMode;
		this.outlineAdapter = null;
		this.progressDialog = null;
		this.isCmBook = false;
		this.updateTimeText = null;
		this.netHandler = new NetHandler(this);

		this.catalogHost = host;
		this.progressDialog = ProgressDialog2.create(webReaderActivity, webReaderActivity.getString(R.string.getting_toc_update_info), new LoadingDialogDismissListener(this));
		this.webReaderActivity = webReaderActivity;
	}

	/**
	 * Native-reader variant: also captures the activity's BookView, which loadBookData uses for
	 * the book and chapter ids.
	 */
	public CatalogView(ReaderActivity readerActivity, Bundle args, NoteSource host) {
		super(readerActivity, args);
		this.chapterListView = null;
		this.secondaryListView = null;
		this.chapterAdapter = null;
		this.readerAdapter = null;
		this.emptyScroll = null;
		this.bookId = null;
		this.summaryBookId = null;
		this.chapterId = null;
		this.bookInfo = null;
		this.bookFragment = null;
		this.cmFragment = null;
		this.listReady = false;
		this.catalogHost = null;
		this.contentHeight = 0;
		this.pendingFlag = false;
		this.viewMode = defaultMode;
		this.outlineAdapter = null;
		this.progressDialog = null;
		this.isCmBook = false;
		this.updateTimeText = null;
		this.netHandler = new NetHandler(this);

		this.catalogHost = host;
		this.progressDialog = ProgressDialog2.create(readerActivity, readerActivity.getString(R.string.getting_toc_update_info), new ProgressDialogDismissListener(this));
		this.readerActivity = readerActivity;
		this.bookView = readerActivity.getBookView();
	}

	/**
	 * Reads "feetypebookid_<bookId>" from the app config and returns 13 when it is missing, empty
	 * or not an integer; for example "1" gives 1 and "abc" gives 13.
	 */
	public static int getFeeType(String bookId) {
		String feetypebookid_s = ReadingJoyApp.iydSysConfig.getString("feetypebookid_" + bookId, null);
		int feetypebookid_i = 13;
		if (!(feetypebookid_s == null || feetypebookid_s.equals(""))) {
			try {
				feetypebookid_i = Integer.valueOf(feetypebookid_s).intValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return feetypebookid_i;
	}

	/**
	 * Builds a BookInfo from the current user's local book row, copying only id, name, author,
	 * status and chapter count; returns null for a null or empty id or a missing row, and on an
	 * exception returns bookInfo2 as built so far.
	 */
	final BookInfo queryBookInfo(String bookId) {
		BookInfo bookInfo2 = null;
		if (bookId == null || bookId.equals("")) {
			return null;
		}
		try {
			BookListItem bookListItem = new BookDao().queryBook(this.context, bookId, UserSession.getUSER());
			if (bookListItem != null) {
				bookInfo2 = new BookInfo();
				bookInfo2.bookId = bookListItem.bookId;
				bookInfo2.name = bookListItem.name;
				bookInfo2.author = bookListItem.author;
				bookInfo2.bookStatus = bookListItem.bookStatus;
				bookInfo2.chapterCount = bookListItem.chapterCount;
				return bookInfo2;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return bookInfo2;
		}
	}

	static void logDebug(String message) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "CatalogView " + message, false);
	}

	final void startChapterParse(Message msg) {
		if (msg.obj != null) {
			// A reply holding several JSON objects back to back is cut at each "}{" boundary
			// before parsing.
			String[] splitstr = ServiceRequests.split(msg.obj.toString(), "}{");
			// Parsing runs on its own thread so the handler's thread is not held up by a large
			// chapter list.
			new ContentLineParseThread(this, splitstr).start();
		}
	}

	final void handleUpdateCmChapter(Message msg) {
		logDebug("handlerUpdateCmChapter: start");
		if (msg.obj != null) {
			// The raw CM reply text goes to a worker thread unparsed.
			new ContentLoadThread(this, msg.obj.toString()).start();
			logDebug("handlerUpdateCmChapter: end");
		}
	}

	final void downloadBook() {
		// A book already downloading only gets a toast, named from the local row or else from the
		// current bookInfo, and no second service start.
		if (BookDownLoadUtil.isDownloading(this.bookId)) {
			BookInfo bi = queryBookInfo(this.bookId);
			if (bi != null) {
				ToastUtil.makeText(StringUtils.stringSprintf(this.context.getString(R.string.is_downloading), bi.name), 0).show();
				return;
			} else {
				ToastUtil.makeText(StringUtils.stringSprintf(this.context.getString(R.string.book_not_finish_download), this.bookInfo != null ? this.bookInfo.name : ""), 0).show();
				return;
			}
		}
		// Asks BookDownloadService for every chapter of the current book without fetching book
		// info again.
		Bundle bundle = new Bundle();
		bundle.putString("bookid", this.bookId);
		bundle.putBoolean("getbookinfo", false);
		bundle.putBoolean("mIsAllChapterDownload", true);
		bundle.putInt("work_dir", 0);
		Intent intent = new Intent(this.context, BookDownloadService.class);
		intent.putExtras(bundle);
		// The context must be an IydBaseActivity; the casts below throw ClassCastException
		// otherwise.
		this.context.startService(intent);
		((IydBaseActivity) this.context).showGetNetDataDialog(this.bookId);
		((IydBaseActivity) this.context).mDownloadHashMap.put(this.bookId, new DownloadResultReceiver(this));
	}

	/**
	 * True only when the local chapter query for the current user returns at least one non-null
	 * row; a null or empty id, or any exception (a null list included), gives false.
	 */
	private boolean hasChapters(String bookId) {
		String[] strArr;
		boolean result = false;
		if (bookId == null || bookId.equals("")) {
			return false;
		}
		try {
			strArr = new String[2];
			strArr[0] = bookId;
			strArr[1] = UserSession.getUSER();
			List<ChapterInfo3> list = new BookDao().queryChapters(this.context, bookId, UserSession.getUSER());
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean needsChapterUpdate(String bookId) {
		// Stays true until onChapterData or updateCmChapterList commits "chapter_updated_<bookId>"
		// as true after storing a new md5.
		return !this.context.getSharedPreferences("chapter", 0).getBoolean("chapter_updated_" + bookId, false);
	}

	final void showLoading() {
		// Each call replaces loadingDialog, so hideLoading only reaches the dialog created last.
		this.loadingDialog = ProgressDialog2.createSimple(this.context, "更新中，请稍候...");
		this.loadingDialog.show();
	}

	final void hideLoading() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Formats the last catalog update time. diffDay counts calendar days since the update, so an
	 * update at any time yesterday gives 1 and shows "昨天".
	 */
	private String formatUpdateTime(long updateTime) {
		Calendar dayStart = Calendar.getInstance();
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		long diff = dayStart.getTimeInMillis() - updateTime;
		// Example: an update at 23:00 yesterday leaves diff = 3,600,000 ms, and (3,599,999 /
		// 86,400,000) + 1 = 1; any update since midnight makes diff zero or negative and gives 0.
		int diffDay = diff <= 0 ? 0 : (int) ((diff - 1) / 86400000L) + 1;
		String month;
		String dat;
		String hour;
		String minute;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(updateTime);
		// Calendar fields 1, 2, 5, 11 and 12 are YEAR, zero-based MONTH, DAY_OF_MONTH, HOUR_OF_DAY
		// and MINUTE, so the month gets +1.
		String year = new StringBuilder(String.valueOf(calendar.get(1))).toString();
		int monthInt = calendar.get(2) + 1;
		// Each part below one or two digits is zero-padded, for example month 7 becomes "07".
		if (monthInt > 9) {
			month = new StringBuilder(String.valueOf(monthInt)).toString();
		} else {
			month = "0" + monthInt;
		}
		int datInt = calendar.get(5);
		if (datInt > 9) {
			dat = new StringBuilder(String.valueOf(datInt)).toString();
		} else {
			dat = "0" + datInt;
		}
		int hourInt = calendar.get(11);
		if (hourInt > 9) {
			hour = new StringBuilder(String.valueOf(hourInt)).toString();
		} else {
			hour = "0" + hourInt;
		}
		int minuteInt = calendar.get(12);
		if (minuteInt > 9) {
			minute = new StringBuilder(String.valueOf(minuteInt)).toString();
		} else {
			minute = "0" + minuteInt;
		}
		// 0 days reads "today", 2 days "the day before yesterday", and three or more show the full
		// year-month-day date with the time.
		if (diffDay == 0) {
			return String.valueOf("最后更新：") + "今天" + hour + ":" + minute;
		} else if (diffDay == 1) {
			return String.valueOf("最后更新：") + "昨天" + hour + ":" + minute;
		} else if (diffDay == 2) {
			return String.valueOf("最后更新：") + "前天" + hour + ":" + minute;
		} else {
			return String.valueOf("最后更新：") + year + "-" + month + "-" + dat + " " + hour + ":" + minute;
		}
	}

	private void loadBookData() {
		// Web reader mode takes the book and chapter ids from the reader view; without a reader
		// view only the plain list is shown.
		if (this.viewMode == 1) {
			if (this.webReaderActivity == null || this.webReaderActivity.readerView == null) {
				showChapterList();
				return;
			}
			this.bookId = this.webReaderActivity.readerView.getCurrentId();
			if (this.webReaderActivity.readerView.getCurrentMark() != null) {
				this.chapterId = this.webReaderActivity.readerView.getCurrentMark().getChapterId();
			}
			this.bookInfo = queryBookInfo(this.bookId);
			// Unknown books and books with status "本机" or "import" just get the flat list, with no
			// fetch.
			if (this.bookInfo == null || "本机".equals(this.bookInfo.bookStatus) || "import".equals(this.bookInfo.bookStatus)) {
				showChapterList();
				return;
			}
			this.bookInfo.feeType = getFeeType(this.bookInfo.bookId);
			boolean needUp = needsChapterUpdate(this.bookId);
			// With no stored chapters or no updated flag, the flat list is shown at once and
			// ShowDialogTask is posted to the UI thread; otherwise the controller builds the list
			// from stored data.
			if (!hasChapters(this.bookId) || needUp) {
				showChapterList();
				if (this.catalogHost != null) {
					((Activity) this.context).runOnUiThread(new ShowDialogTask(this));
				}
			} else {
				initFragment();
			}
			// Fee type 1 or 13 (13 is also getFeeType's default) sends the tag-9 resource request
			// whichever list path was taken above.
			if (this.bookInfo.feeType == 1 || this.bookInfo.feeType == 13) {
				new HttpRequester(this.context, this.netHandler).request("http://api.reader.example/mobile/serverx/android/5.8", ServiceRequests.buildResourceParams(this.bookInfo.bookId), 9);
			}
		} else if (this.viewMode == 3) {
			if (MuPDFActivity.core != null) {
				OutlineItem[] outItem = MuPDFActivity.core.getOutline();
				if (outItem != null) {
					OutlineActivityData.get().items = outItem;
				}
				this.mItems = OutlineActivityData.get().items;
				showChapterList();
			}
		} else if (this.bookView == null || !this.bookView.isBookOpened()) {
			showChapterList();
		} else {
			this.bookId = this.bookView.getBookId();
			// A summary row marks a CM book, and its cmBookId is kept for parsing CM chapter
			// replies.
			BookSummary bookSummary = new BookDao().queryBookSummary(this.context, this.bookId, UserSession.getUSER());
			if (bookSummary == null) {
				this.isCmBook = false;
			} else {
				this.summaryBookId = bookSummary.cmBookId;
				this.isCmBook = true;
			}
			this.chapterId = this.bookView.getChapterId();
			this.bookInfo = queryBookInfo(this.bookId);
			if (this.bookInfo == null || "本机".equals(this.bookInfo.bookStatus) || "import".equals(this.bookInfo.bookStatus)) {
				showChapterList();
				return;
			}
			this.bookInfo.feeType = getFeeType(this.bookInfo.bookId);
			boolean needUpdate = needsChapterUpdate(this.bookId);
			// Same rule as the web branch, but CmUpdateTask picks the CM or the plain request from
			// isCmBook.
			if (!hasChapters(this.bookId) || needUpdate) {
				showChapterList();
				if (this.catalogHost != null) {
					((Activity) this.context).runOnUiThread(new CmUpdateTask(this));
				}
			} else {
				initFragment();
			}
			// CM books skip the tag-9 resource request.
			if ((this.bookInfo.feeType == 1 || this.bookInfo.feeType == 13) && !this.isCmBook) {
				new HttpRequester(this.context, this.netHandler).request("http://api.reader.example/mobile/serverx/android/5.8", ServiceRequests.buildResourceParams(this.bookInfo.bookId), 9);
			}
		}
	}

	private void showChapterList() {
		// Both branches' adapters go on the primary list; 0 is View.VISIBLE and 8 is View.GONE.
		this.chapterListView.setVisibility(0);
		this.secondaryListView.setVisibility(8);
		if (this.viewMode == 1) {
			this.readerAdapter = new WebCatalogAdapter(this);
			// A count of 0 or 1 counts as no catalog: both lists are hidden and the empty view
			// says "本书没有目录信息" (this book has no catalog).
			if (this.readerAdapter.getCount() == 0 || this.readerAdapter.getCount() == 1) {
				this.chapterListView.setVisibility(8);
				this.secondaryListView.setVisibility(8);
				this.emptyText.setText("本书没有目录信息");
				this.emptyScroll.setVisibility(0);
				this.emptyLayout.setVisibility(0);
			} else {
				this.emptyScroll.setVisibility(8);
				this.emptyLayout.setVisibility(8);
			}
			this.chapterListView.setAdapter( this.readerAdapter);
			this.chapterListView.setOnItemClickListener(new ChapterClickListener(this));
			// Scrolls to the row the adapter reports as selected.
			this.chapterListView.setSelection(this.readerAdapter.getSelectedPosition());
		} else if (this.viewMode == 3) {
			// In PDF mode an empty outline shows the empty layout but leaves the list visible.
			this.outlineAdapter = new OutlineAdapter(LayoutInflater.from(this.context), this.mItems);
			if (this.outlineAdapter.getCount() == 0) {
				this.emptyLayout.setVisibility(0);
			} else {
				this.emptyLayout.setVisibility(8);
			}
			this.chapterListView.setAdapter(this.outlineAdapter);
			this.chapterListView.setVisibility(0);
			this.secondaryListView.setVisibility(8);
			this.chapterListView.setOnItemClickListener(new TocItemClickListener(this));
		} else {
			this.chapterAdapter = new CatalogAdapter(this);
			if (this.chapterAdapter.getCount() == 0 || this.chapterAdapter.getCount() == 1) {
				this.chapterListView.setVisibility(8);
				this.secondaryListView.setVisibility(8);
				this.emptyText.setText("本书没有目录信息");
				this.emptyScroll.setVisibility(0);
				this.emptyLayout.setVisibility(0);
				// The empty layout is stretched to the full screen height in this mode only.
				ViewGroup.LayoutParams params = this.emptyLayout.getLayoutParams();
				params.height = AppInitializer.getScreenHeight();
				this.emptyLayout.setLayoutParams(params);
			} else {
				this.emptyScroll.setVisibility(8);
				this.emptyLayout.setVisibility(8);
			}
			this.chapterListView.setAdapter( this.chapterAdapter);
			this.chapterListView.setOnItemClickListener(new ChapterJumpClickListener(this));
		}
		// Set after any flat adapter is attached, so setListVisibility will show the primary list.
		this.listReady = true;
	}

	/**
	 * Hands both list views to a chapter controller that fills them from stored chapters; without
	 * bookInfo it falls back to the flat list.
	 */
	private void initFragment() {
		updateHeaderTime();
		if (this.bookInfo == null) {
			showChapterList();
		} else {
			// Cleared because the controller, not a flat adapter, now owns the lists.
			this.listReady = false;
			this.bookInfo.feeType = getFeeType(this.bookInfo.bookId);
			// A null readerActivity means the web reader, which always uses ChapterListController.
			if (this.readerActivity != null) {
				if (this.isCmBook) {
					this.cmFragment = new CmChapterList(this.readerActivity, null, this.secondaryListView, this.chapterListView);
				} else {
					this.bookFragment = new ChapterListController(this.readerActivity, null, this.viewMode, 0, this.secondaryListView, this.chapterListView);
				}
			} else {
				this.bookFragment = new ChapterListController(this.webReaderActivity, null, this.viewMode, 0, this.secondaryListView, this.chapterListView);
			}
			Bundle fragmentArgs = new Bundle();
			fragmentArgs.putString("bookid", this.bookId);
			fragmentArgs.putSerializable("bookinfo", this.bookInfo);
			fragmentArgs.putInt("feetype", this.bookInfo.feeType);
			fragmentArgs.putString("chapterid", this.chapterId);
			fragmentArgs.putString("wherecome", "reader");
			this.secondaryListView.setVisibility(0);
			this.chapterListView.setVisibility(0);
			// isCmBook is only ever set true on the reader-activity path, so cmFragment exists
			// whenever this branch runs.
			if (this.isCmBook) {
				this.cmFragment.readArguments(fragmentArgs);
				this.cmFragment.setupChapterList();
			} else {
				this.bookFragment.readArguments(fragmentArgs);
				this.bookFragment.setupAdapters();
			}
			// The empty views are hidden once either list has rows and is visible; otherwise they
			// stay as they were.
			if (this.secondaryListView != null && this.secondaryListView.getCount() != 0 && this.secondaryListView.getVisibility() == 0) {
				this.emptyScroll.setVisibility(8);
				this.emptyLayout.setVisibility(8);
			} else if (this.chapterListView != null && this.chapterListView.getCount() != 0 && this.chapterListView.getVisibility() == 0) {
				this.emptyScroll.setVisibility(8);
				this.emptyLayout.setVisibility(8);
			}
		}
	}

	private void setListVisibility() {
		this.chapterListView.setScrollbarFadingEnabled(true);
		this.secondaryListView.setScrollbarFadingEnabled(true);
		// The primary list shows once a flat adapter is attached or for fee type 1; otherwise the
		// secondary list shows.
		if (this.listReady || (this.bookInfo != null && this.bookInfo.feeType == 1)) {
			this.chapterListView.setVisibility(0);
			this.secondaryListView.setVisibility(8);
			return;
		}
		this.chapterListView.setVisibility(8);
		this.secondaryListView.setVisibility(0);
	}

	/**
	 * One header with the last-update time is added to both lists, which moves every row down one
	 * position.
	 */
	private void addHeaderViews() {
		View header = View.inflate(this.context, R.layout.tab_catalog_header, null);
		this.updateTimeText = (TextView) header.findViewById(R.id.update_time_id);
		updateHeaderTime();
		// Runs in init before loadBookData attaches any adapter; on older Android versions
		// ListView rejects addHeaderView after setAdapter.
		this.chapterListView.addHeaderView(header);
		this.secondaryListView.addHeaderView(header);
	}

	/**
	 * Needs updateTimeText from addHeaderViews; the text is blank when there is no book id or no
	 * stored update time (0).
	 */
	private void updateHeaderTime() {
		AppInitializer.init(this.context);
		TextView textView;
		if (this.bookId == null || this.bookId.equals("")) {
			textView = this.updateTimeText;
			textView.setText("");
			return;
		}
		long updateTime = this.context.getSharedPreferences("chapter", 0).getLong("chapter_update_time_" + this.bookId, 0);
		if (updateTime == 0) {
			textView = this.updateTimeText;
			textView.setText("");
			return;
		}
		textView = this.updateTimeText;
		textView.setText(formatUpdateTime(updateTime));
	}

	final void requestChapters() {
		// One requester is created lazily and shared by the chapter, CM and full-book requests.
		if (this.netRequest == null) {
			this.netRequest = new HttpRequester(this.context, this.netHandler);
		}
		// Tag 0 routes the reply to NetHandler's plain chapter case.
		this.netRequest.request("http://api.reader.example/mobile/serverx/android/5.8", ServiceRequests.buildPageParams(this.bookId, 0, 99999), 0);
	}

	final void requestCmChapters() {
		logDebug("updateCmChapter: start");
		if (this.netRequest == null) {
			this.netRequest = new HttpRequester(this.context, this.netHandler);
		}
		// Tag 5445 routes the reply to NetHandler's CM case.
		this.netRequest.request("http://api.reader.example/mobile/serverx/android/5.8", ServiceRequests.buildChapterListParams(this.bookId, null, 99999), 5445);
		logDebug("updateCmChapter: end");
	}

	private void saveUpdateTime() {
		SharedPreferences.Editor editor = this.context.getSharedPreferences("chapter", 0).edit();
		// updateHeaderTime reads this value back for the header text.
		editor.putLong("chapter_update_time_" + this.bookId, System.currentTimeMillis());
		editor.commit();
	}

	private void checkBookFull() {
		if (this.netRequest == null) {
			this.netRequest = new HttpRequester(this.context, this.netHandler);
		}
		// Tag 5442 makes NetHandler show or hide moreButton from the reply's "full" flag.
		this.netRequest.request("http://api.reader.example/mobile/serverx/android/5.8", ServiceRequests.buildResourceParamsV2(this.bookId), 5442);
	}

	public void updateCmChapterList(String data) {
		logDebug("updateCmChapterList: start");
		if (!TextUtils.isEmpty(data)) {
			try {
				ChapterResult chapterList = ServiceRequests.parseChapterDetail(data, this.bookId, this.summaryBookId, this.context);
				// With no chapters or no list views the loading dialog is hidden, but the steps
				// below still run when a result exists.
				if (chapterList == null || chapterList.chapters == null || chapterList.chapters.length == 0 || this.secondaryListView == null || this.chapterListView == null) {
					((Activity) this.context).runOnUiThread(new HideLoadingRunnable(this));
				}
				if (chapterList == null) {
					return;
				}
				// The list is rewritten only when the server md5 differs from the stored one; an
				// empty or missing md5 skips both the cache write and the time update.
				String old_md5_str = this.context.getSharedPreferences("chapter", 0).getString("chapter_md5_" + this.bookId, "");
				if (!(chapterList.md5 == null || chapterList.md5.equals(""))) {
					if (!chapterList.md5.equals(old_md5_str)) {
						SharedPreferences.Editor editor = this.context.getSharedPreferences("chapter", 0).edit();
						editor.putBoolean("chapter_updated_" + this.bookId, false);
						ChapterCache.getInstance().markCachedEntries(chapterList.chapters, this.bookId);
						ChapterCache.getInstance().writeBookList(this.bookId);
						editor.putString("chapter_md5_" + this.bookId, chapterList.md5);
						// Both flag puts go into one editor, so only the later true is committed.
						editor.putBoolean("chapter_updated_" + this.bookId, true);
						editor.commit();
					}
					// The update time is refreshed whenever an md5 arrives, even if it matched the
					// stored one.
					saveUpdateTime();
				}
				((Activity) this.context).runOnUiThread(new ChapterAdapterLoadRunnable(this, chapterList));
			} catch (OutOfMemoryError e) {
			}
			logDebug("updateCmChapterList: end");
		}
	}

	public void init() {
		if (this.catalogHost != null) {
			// The order matters: views are found first, then the header is added before any
			// adapter, visibility is set, data loaded and the full-book check sent.
			this.viewMode = this.catalogHost.getViewMode();
			this.rootView = (ViewGroup) View.inflate(this.context, R.layout.tab_catalog, null);
			this.refreshView = (PullToRefreshView) findViewById(R.id.tab_catalog_refresh_view);
			View view = View.inflate(this.context, R.layout.tab_catalog_content, null);
			this.refreshView.addContentView(view);
			((TextView) view.findViewById(R.id.tab_title_textview)).setBackgroundResource(R.drawable.tab_title_downloadbook);
			this.contentScroll = (ScrollView) view.findViewById(R.id.content_scrollview);
			ViewGroup.LayoutParams parasms = this.contentScroll.getLayoutParams();
			parasms.height = AppInitializer.getScreenHeight();
			this.contentScroll.setLayoutParams(parasms);
			this.emptyScroll = (ScrollView) view.findViewById(R.id.catalog_empty_scroll);
			this.emptyLayout = (LinearLayout) view.findViewById(R.id.catalog_empty_layout);
			this.emptyText = (TextView) view.findViewById(R.id.catalog_empty_text);
			this.chapterListView = (FocusRequestingListView) view.findViewById(R.id.chapter_list_view);
			this.secondaryListView = (FocusRequestingListView) view.findViewById(R.id.chapter_list_view_secondary);
			addHeaderViews();
			this.footerButton = (Button) view.findViewById(R.id.read_catalog_button);
			setListVisibility();
			loadBookData();
			computeContentHeight();
			checkBookFull();
			// moreButton stays hidden or shown according to the 5442 reply handled later in
			// NetHandler.
			this.moreButton = (Button) view.findViewById(R.id.getmore_chapter_btn);
			this.moreButton.setTextColor(ReadingJoyApp.iydSysApp.getResources().getColor(R.color.color_7091));
			this.moreButton.setOnClickListener(new RetryClickListener(this));
			this.secondaryListView.setOnScrollListener(new BottomScrollListener(this));
			this.chapterListView.setOnScrollListener(new BottomScrollWatcher(this));
			this.refreshView.setRefreshCallback(new TabCallback(this));
			this.refreshView.setEdgeChecker(new ScrollEdgeChecker(this));
		}
	}

	/**
	 * Looks up the platform dimension "status_bar_height" and returns 0 when it does not exist.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = this.context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * Screen height minus a 50 dp bottom bar, minus the status bar too when "LayoutStyleStatus" is
	 * set; for example 1920 px, 75 px status bar and density 3 give 1920 - 75 - 150 = 1695, or
	 * 1770 without the status bar.
	 */
	public void computeContentHeight() {
		Rect frame = new Rect();
		((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = getStatusBarHeight();
		int bottomHeight = AppInitializer.dpToPx(50);
		if (ReadingJoyApp.iydSysConfig.getBoolean("LayoutStyleStatus", false)) {
			this.contentHeight = (AppInitializer.getScreenHeight() - statusBarHeight) - bottomHeight;
		} else {
			this.contentHeight = AppInitializer.getScreenHeight() - bottomHeight;
		}
	}

	public void stopRefresh() {
		if (this.refreshView != null) {
			this.refreshView.finishRefresh();
		}
	}

	/**
	 * Ends the pull-to-refresh at once, then, only for viewMode 1 or 0 with chapters stored
	 * locally, refreshes the existing controller or builds one; other cases leave the list
	 * unchanged.
	 */
	public void refreshData() {
		if (this.refreshView != null) {
			this.refreshView.finishRefresh();
		}
		if (this.viewMode == 1) {
			if (this.webReaderActivity != null && this.webReaderActivity.readerView != null && hasChapters(this.webReaderActivity.readerView.getCurrentId())) {
				if (this.bookFragment != null) {
					updateHeaderTime();
					this.bookFragment.refreshAdapters();
				} else {
					initFragment();
					setListVisibility();
				}
			}
		} else if (this.viewMode == 0 && this.bookView != null && hasChapters(this.bookView.getBookId())) {
			if (this.isCmBook) {
				if (this.cmFragment != null) {
					updateHeaderTime();
					this.cmFragment.refreshChapterList();
				} else {
					initFragment();
					setListVisibility();
				}
			} else if (this.bookFragment != null) {
				updateHeaderTime();
				this.bookFragment.refreshAdapters();
			} else {
				initFragment();
				setListVisibility();
			}
		}
		if (this.loadingDialog != null) {
			this.loadingDialog.startSpinner(this.loadingDialog);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onChapterData(byte[] chapterInfo) {
		if (chapterInfo != null && chapterInfo.length != 0) {
			try {
				// The bytes are decoded with the platform default charset before parsing.
				ChapterList chapterList = ServiceRequests.parseChapterList(new String(chapterInfo), 0, this.bookId, this.context);
				String old_md5_str = this.context.getSharedPreferences("chapter", 0).getString("chapter_md5_" + this.bookId, "");
				if (!(chapterList == null || chapterList.md5 == null || chapterList.md5.equals(""))) {
					// The same md5 rule as updateCmChapterList: a changed md5 marks the cached
					// chapters, writes the list, stores the md5 and commits the updated flag as
					// true.
					if (!chapterList.md5.equals(old_md5_str)) {
						SharedPreferences.Editor editor = this.context.getSharedPreferences("chapter", 0).edit();
						editor.putBoolean("chapter_updated_" + this.bookId, false);
						ChapterCache.getInstance().markCachedChapters(chapterList.chapters, this.bookId, 0);
						ChapterCache.getInstance().writeBookListForUi(this.readerActivity, this.bookId, 0);
						editor.putString("chapter_md5_" + this.bookId, chapterList.md5);
						editor.putBoolean("chapter_updated_" + this.bookId, true);
						editor.commit();
					}
					saveUpdateTime();
				}
				// With nothing to show the dialog is dismissed; otherwise the parsed list is
				// loaded into the adapters on the UI thread.
				if (chapterList == null || chapterList.chapters == null || chapterList.chapters.length == 0 || this.secondaryListView == null || this.chapterListView == null) {
					((Activity) this.context).runOnUiThread(new DismissDialogRunnable(this));
				} else {
					((Activity) this.context).runOnUiThread(new BookListLoadRunnable(this, chapterList));
				}
			} catch (OutOfMemoryError e) {
			}
		}
	}
}
