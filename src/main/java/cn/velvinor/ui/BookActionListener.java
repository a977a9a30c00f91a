package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shelf controller: opens a shelf book in its reader, downloads or updates it, and keeps the shelf
 * in step with the downloads it starts.
 */
public class BookActionListener {
	/** True while the DOWNLOAD_BOOK receiver is registered; MainTab clears it on exit. */
	public static boolean isRunning = false;
	/** Download progress per book id, as last reported by updateBookProgress. */
	public static Map progressMap = new HashMap();
	/** The DOWNLOAD_BOOK receiver last registered on the application context. */
	private static BroadcastReceiver downloadReceiver;

	public Context mContext;
	BookShelfOperator shelfHelper;
	BookListItem bookInfo;
	ComBinedBookShelfView contentView;
	String currentFilePath;
	Handler handler = new ReloadHandler(this);
	Handler uiHandler = new ToastHandler(this);
	DownloadManager mDownloadManager;
	DownloadRequestBuilder downloadUtil;
	private final List pendingBooks = new ArrayList();
	private boolean openAfterDownload = true;

	public BookActionListener(Context context, BookShelfOperator helper) {
		this.mContext = context;
		this.shelfHelper = helper;
		this.contentView = ComBinedBookShelfView.instance;
		this.mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		this.downloadUtil = new DownloadRequestBuilder(mDownloadManager);
		this.mDownloadManager.registerListener(context, new DownloadStatusListener(this));
		if (!isRunning) {
			isRunning = true;
			if (downloadReceiver != null) {
				try {
					context.getApplicationContext().unregisterReceiver(downloadReceiver);
				} catch (IllegalArgumentException e) {
					// already gone with the application context it was registered on
				}
			}
			downloadReceiver = new DownloadBookReceiver(this);
			context.getApplicationContext().registerReceiver(downloadReceiver,
					new IntentFilter("android.intent.action.DOWNLOAD_BOOK"));
		}
	}

	public static int getWorkDir() {
		return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
	}

	public static void log(String msg) {
		Log.d("BookActionListener", msg);
	}

	final void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Records the progress of a book (100 with false when done) and redraws its shelf item. */
	final void updateBookProgress(String bookId, int progress, boolean downloading) {
		if (downloading) {
			progressMap.put(bookId, progress);
		} else {
			progressMap.remove(bookId);
		}
		if (ComBinedBookShelfView.instance != null) {
			ComBinedBookShelfView.instance.refreshBook(bookId);
		}
	}

	final String getBookRootPath(String bookId) {
		return AppStoragePaths.getBookDirFor(bookId);
	}

	final String getDownloadCachePath(String bookId) {
		return AppStoragePaths.getBookDirFor(bookId) + "zip";
	}

	final String getExtractPath(String filePath) {
		int dot = filePath.lastIndexOf('.');
		int sep = filePath.lastIndexOf(File.separatorChar);
		return (dot > 0 && dot > sep ? filePath.substring(0, dot) : filePath) + File.separator;
	}

	final void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		dir.delete();
	}

	final void clearPendingDownload(Context context) {
		BookDownLoadUtil.pendingBookId = null;
	}

	final boolean shouldOpenBook() {
		return openAfterDownload;
	}

	/**
	 * Opens the book in the reader BookReadManager picks for it. A marked book (one with new
	 * chapters) asks first; a book whose file is gone is downloaded again.
	 */
	public void openBook(BookListItem book) {
		if (book == null) {
			return;
		}
		this.bookInfo = book;
		this.openAfterDownload = true;
		if (BookDownLoadUtil.isDownloading(book.bookId)) {
			post(new ShowMessageToast(this, book.name + "正在下载"));
			return;
		}
		if (BookDbHelper.getInstance().isMarked(book.bookId)) {
			showUpdatePopup();
			return;
		}
		if (!new BookReadManager(mContext, getWorkDir()).openBook(book.bookId, null, false)) {
			if (book.url != null && new File(book.url).exists()) {
				new BookReadManager(mContext, getWorkDir()).startReader(book.url, book.name, book.bookId, null);
			} else if (book.bookId != null && book.bookId.length() > 0) {
				downloadBook(book.bookId);
			} else {
				post(new UnsupportedFormatToast(this));
			}
		}
	}

	/** Opens the current book as it is. */
	final void handleMenuAction() {
		new BookReadManager(mContext, getWorkDir()).openBook(bookInfo.bookId, null, false);
	}

	/** Downloads the whole book; BookDownloadStatusListener follows the service's reports. */
	public void downloadBook(String bookId) {
		if (bookId == null || bookId.length() == 0 || ShelfHelper.isDownloading(mContext, bookId)) {
			return;
		}
		HashMap downloads = ((IydBaseActivity) mContext).mDownloadHashMap;
		if (bookInfo != null && bookInfo.bookStatus != null && bookInfo.bookStatus.contains("CM")
				&& bookId.equals(bookInfo.bookId)) {
			downloads.put(bookId, new CmDownloadStatusListener(this, bookId, null, bookId, null));
			Bundle bundle = new Bundle();
			bundle.putString("bookId", bookId);
			bundle.putString("cmBookId", bookId);
			bundle.putBoolean("isDownloadAllChapter", false);
			bundle.putBoolean("getbookinfo", true);
			bundle.putInt("work_dir", 0);
			Intent intent = new Intent(mContext, CMBookDownloadService.class);
			intent.putExtras(bundle);
			mContext.startService(intent);
		} else {
			downloads.put(bookId, new BookDownloadStatusListener(this, bookId, downloads, null));
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putString("packorder", "0");
			bundle.putBoolean("getbookinfo", true);
			bundle.putBoolean("bookmark", true);
			bundle.putInt("work_dir", getWorkDir());
			Intent intent = new Intent(mContext, BookDownloadService.class);
			intent.putExtras(bundle);
			mContext.startService(intent);
		}
		((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
	}

	/** Queues a book for execute. */
	public void downloadBook(BookListItem book) {
		pendingBooks.add(book);
	}

	/** Queues an imported book, whose package is fetched and unpacked by BookImporter. */
	public void downloadImportBook(BookListItem book) {
		pendingBooks.add(book);
	}

	/** Starts every queued download; open says whether a finished book opens in its reader. */
	public void execute(boolean open) {
		this.openAfterDownload = open;
		for (Object o : pendingBooks) {
			BookListItem book = (BookListItem) o;
			if ("import".equalsIgnoreCase(book.bookStatus)) {
				new BookImporter(this, book.bookId, null).startDownload(book.bookId, book.url);
			} else {
				bookInfo = book;
				downloadBook(book.bookId);
			}
		}
		pendingBooks.clear();
	}

	/** Fetches the chapters a serialized book gained since its last download. */
	final void updateSerializedBook(String bookId) {
		String chapterId = new BookReadManager(mContext, getWorkDir()).getLastDownloadedChapterId(bookId);
		((IydBaseActivity) mContext).mDownloadHashMap.put(bookId, new ChapterDownloadListener(this, bookId, chapterId));
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", getWorkDir());
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("isDownloadCurChapter", false);
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
		((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
	}

	/** Asks what to do with a book that has new chapters: update, catalogue, or read as is. */
	private void showUpdatePopup() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.alertdialog, null);
		PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		((TextView) layout.findViewById(R.id.alert_title)).setText(R.string.isdowndir_title);
		((TextView) layout.findViewById(R.id.alert_msg)).setText(R.string.isdowndir_toast);
		Button update = (Button) layout.findViewById(R.id.alert_confirm_btnRight);
		Button catalogue = (Button) layout.findViewById(R.id.alert_confirm_btn_middle);
		Button read = (Button) layout.findViewById(R.id.alert_confirm_btnLeft);
		catalogue.setVisibility(View.VISIBLE);
		update.setText(R.string.confirm);
		catalogue.setText(R.string.catalogue);
		read.setText(R.string.cancel);
		update.setOnClickListener(new ShelfBookClick(this, popup));
		catalogue.setOnClickListener(new ChapterListClick(this, popup));
		read.setOnClickListener(new ShelfMenuClick(this, popup));
		layout.setOnKeyListener(new PopupKeyListener(this, popup));
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new PaintDrawable(0));
		if (ComBinedBookShelfView.instance != null) {
			popup.showAtLocation(ComBinedBookShelfView.instance.getView(), Gravity.BOTTOM, 0, 0);
		}
	}
}
