/*
 * Receives named actions from JavaScript in a WebView and turns them into native work: it starts
 * download services and download-manager requests, opens recharge screens, and reports which
 * chapters are stored locally. It keeps the WebView and its context, and most methods cast that
 * context to Activity or IydBaseActivity. Each service download first registers a status listener
 * in the activity's mDownloadHashMap under the book id and then starts the service. Those
 * listeners call back into getBookInfo, getWorkDirType and the WebView. Replies reach the page
 * through callJsReturn, keyed by the request's callback name.
 */
package cn.velvinor.service.webapi.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.recharge.RechargeActivity;
import cn.velvinor.recharge.RechargeActivityMember;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.iyde.loader.BookRecord;
import cn.velvinor.webreader.model.ChapterItem;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {
	/**
	 * Context of the WebView; the status listeners and runnables in this package reach it
	 * directly.
	 */
	Context mContext;
	DownloadEvent downloadManager = null;

	WebView mWebView;

	public WebBridge(WebView webView) {
		this.mContext = webView.getContext();
		this.mWebView = webView;
	}

	/**
	 * Builds a BookInfo from the local database row for this book and the current user, copying
	 * the id, name, author, status and chapter count. It returns null for an empty id, for a
	 * missing row, or when the query throws before the object is made.
	 */
	final BookInfo getBookInfo(String bookId) {
		BookInfo bookInfo = null;
		if (!TextUtils.isEmpty(bookId)) {
			try {
				BookListItem queryBook = new BookDao().queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
				if (queryBook != null) {
					bookInfo = new BookInfo();
					bookInfo.bookId = queryBook.bookId;
					bookInfo.name = queryBook.name;
					bookInfo.author = queryBook.author;
					bookInfo.bookStatus = queryBook.bookStatus;
					bookInfo.chapterCount = queryBook.chapterCount;
				} else {
					bookInfo = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bookInfo;
	}

	/**
	 * Each message is prefixed with "NativeDownLoad " and logged under the common and debug tags.
	 */
	static void logDebug(String logStr) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "NativeDownLoad " + logStr, false);
	}

	/**
	 * Inserts a shelf row for the record only when BookReadManager, always asked with work
	 * directory type 0, has no record for the book id. A null record does nothing. cmBookId is
	 * stored as the icon.
	 */
	void addRecordToShelf(BookRecord bookRecord, String cmBookId) {
		if (bookRecord != null) {
			BookInfo bookInfo = new BookInfo();
			bookInfo.bookId = bookRecord.bookId;
			bookInfo.name = bookRecord.name;
			bookInfo.icon = cmBookId;
			bookInfo.author = bookRecord.author;
			bookInfo.bookStatus = bookRecord.status;
			bookInfo.chapterCount = bookRecord.chapterCount;

			// add the book to the shelf if it has no record yet
			if (!new BookReadManager(mContext, 0).hasBookRecord(bookInfo.bookId)) {
				BookDao bookDao = new BookDao();
				BookListItem bookItem = new BookListItem();
				bookItem.bookId = bookInfo.bookId;
				bookItem.name = bookInfo.name;
				bookItem.author = bookInfo.author;
				bookItem.bookStatus = bookInfo.bookStatus;

				bookItem.category = "都市";
				bookItem.categoryId = "6";
				bookItem.chapterCount = 0;

				bookItem.url = AppStoragePaths.getEpubBookPath(bookInfo.bookId);
				bookItem.date = System.currentTimeMillis();
				// cover holds the sort key; its first character, upper-cased, becomes the index
				// letter if it is A to Z, and "#" otherwise. A key beginning with "x" gives "X",
				// and one beginning with "7" gives "#".
				bookItem.cover = BookTextUtil.getSortKey(bookItem.name, 100);
				String first = bookItem.cover.substring(0, 1).toUpperCase();
				if (first.matches("[A-Z]")) {
					bookItem.sortLetter = first.toUpperCase();
				} else {
					bookItem.sortLetter = "#";
				}
				bookItem.readCount = 0;
				bookItem.icon = bookInfo.icon;
				bookItem.sortId = 1;
				bookItem.size = 0;
				bookItem.tag = "未分类";
				bookItem.publisher = "";
				bookDao.insertBook(mContext, UserSession.getUSER(), bookItem);
				// Mirrors the inserted row in ShelfBookCache.
				ShelfBookCache.getInstance(mContext).addBook(bookItem);
			}
		}

	}

	/**
	 * Answers chapter_is_exists with the subset of the requested chapter ids that are stored
	 * locally. Null chapters, an empty book id, a book with no URL or any exception produce an
	 * encoded empty array sent back through callJsReturn. Books whose URL contains "/epub/" are
	 * matched against their chapter files; the others are asked chapter by chapter through
	 * isChapterDownloaded. The found ids go to ReturnJsonRunnable on the UI thread together with
	 * the callback.
	 */
	private void checkChapterExists(String callback, JSONArray chapters, String bookId) {
		try {
			JSONArray existingIds = new JSONArray();
			if (chapters == null || TextUtils.isEmpty(bookId)) {
				callJsReturn(callback, FileUtils.encode("[]"), false);
				return;
			}
			BookReadManager bookReadManager = new BookReadManager(mContext, getWorkDirType());
			String bookUrl = bookReadManager.getBookUrl(bookId);
			if (TextUtils.isEmpty(bookUrl)) {
				callJsReturn(callback, FileUtils.encode("[]"), false);
				return;
			}
			if (bookUrl.contains("/epub/")) {
				collectEpubChapters(chapters, bookId, existingIds);
			} else {
				// Walks the ids by index, creating a fresh BookReadManager for each one, and keeps
				// them in request order.
				int i = 0;
				while (true) {
					int index = i;
					if (index >= chapters.length()) {
						break;
					}
					String chapterId = chapters.getString(index);
					if (new BookReadManager(mContext, getWorkDirType()).isChapterDownloaded(bookId, chapterId)) {
						existingIds.put(chapterId);
					}
					i = index + 1;
				}
			}
			((Activity) mContext).runOnUiThread(new ReturnJsonRunnable(this, existingIds.toString(), callback));
		} catch (Exception e) {
			// Any failure, including a JSON read error, still sends the page an empty-array reply.
			callJsReturn(callback, FileUtils.encode("[]"), false);
			e.printStackTrace();
		}
	}

	// adds each requested epub chapter whose local file exists
	private void collectEpubChapters(JSONArray chapters, String bookId, JSONArray ids) throws JSONException {
		// For each requested id it scans the chapter list for the first item with that id and adds
		// the id if that item's file exists. Ids missing from the list add nothing, and so does a
		// null or empty list. Requesting ["3","9"] when only chapter 3's file exists yields ["3"].
		List chapterList = new BookReadManager(ReadingJoyApp.iydSysApp, getWorkDirType()).getChapterList(bookId);
		if (!(chapterList == null || chapterList.isEmpty())) {
			int length = chapters.length();
			for (int i = 0; i < length; i++) {
				String chapterId = chapters.get(i).toString();
				int j = 0;
				while (j < chapterList.size()) {
					ChapterItem chapterItem = (ChapterItem) chapterList.get(j);
					if (chapterId.equals(chapterItem.chapterId)) {
						if (new File(chapterItem.filePath).exists()) {
							ids.put(chapterId);
						}
						// The scan stops at the first item with a matching id; later items with
						// the same id are not checked.
						break;
					} else {
						j++;
					}
				}
			}
		}
	}

	/**
	 * Enqueues the JSON url into the ".download/" cache directory built from cmBookId, shows a
	 * start toast, then registers a CacheDownloadListener that is given the manager, the ids and
	 * the original JSON. The local variable named bookId holds that cache path. A null json does
	 * nothing.
	 */
	private void startIydeDownload(JSONObject json, String cmBookId) {
		if (json != null) {
			String url = json.optString("url");
			String bookId = buildDownloadPath(cmBookId);

			DownloadManager downloadManager = new DownloadManager(ReadingJoyApp.iydSysApp.getContentResolver(),
					ReadingJoyApp.iydSysApp.getPackageName());
			new DownloadRequestBuilder(downloadManager).setUrl(url).setCachePath(bookId).enqueue("iydeDownload", true);
			showToast("开始下载");

			downloadManager.registerListener(ReadingJoyApp.iydSysApp, new CacheDownloadListener(this, downloadManager, cmBookId, bookId, json));
		}
	}

	/**
	 * First calls ifs.bridge.ready(), then ifs.bridge.callreturn with the callback name as an
	 * escaped string literal; a null callback or message becomes an empty string. With jsonPara
	 * true the message is inserted as raw script, such as a JSON array; otherwise it is wrapped in
	 * single quotes.
	 */
	void callJsReturn(String callBack, String message, boolean jsonPara) {
		String callbackStr = callBack == null ? "" : callBack;

		String messageStr = message == null ? "" : message;

		mWebView.loadUrl("javascript:ifs.bridge.ready()");
		if(jsonPara) {
			mWebView.loadUrl("javascript:ifs.bridge.callreturn(" + toJsStringLiteral(callbackStr) + ","+messageStr+")");
		} else {
			mWebView.loadUrl("javascript:ifs.bridge.callreturn(" + toJsStringLiteral(callbackStr) + ",'"+messageStr+"')");
		}
	}

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Routes a page action by its name; unknown names are ignored and requestCode is not used
	 * here.
	 */
	public void dispatchAction(String action, JSONObject json, String requestCode) {
		if("purchase_subscription_period".equals(action)) {
			String type = json.optString("type");
			String cm_feemap = json.optString("pcode");

			Intent intent_recharge = new Intent();
			intent_recharge.putExtra("type", type);
			intent_recharge.putExtra("pcode", cm_feemap);
			intent_recharge.setClass(mContext, RechargeActivityMember.class);

			((Activity)mContext).startActivity(intent_recharge);
		}else if("payentry".equals(action)) {
			String type = json.optString("type");
			// optString returns an empty string for a missing key, so type is not null here; only
			// ucRecharge opens the recharge screen, for a result with request code 10664.
			if (type.equals("ucRecharge")) {
				Intent intent = new Intent();
				intent.putExtra("ref",json.optString("ref",""));
				intent.setClass(mContext, RechargeActivity.class);
				((Activity)mContext).startActivityForResult(intent,
						10664);
			}
		} else if("iyde_download".equals(action)) {
			startIydeDownload(json, json.optString("bookid"));
		} else if("download".equals(action)) {
			handleDownloadRequest(json);
		} else if("download_all_chapters".equals(action)) {
			downloadAllChapters(json);
		} else if("go_bookorder".equals(action)) {
			// The close broadcast goes out before bookId is read, so a missing bookId still sends
			// it, then throws and skips the status broadcast and the download.
			try {
				Intent i = new Intent();
				i.setAction("cn.velvinor.closeactivity");
				i.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(i);

				String bookIdorBatchId = json.getString("bookId");
				String startChapterId = json.optString("onChapterId");
				Intent intent = new Intent();
				intent.setPackage(mContext.getPackageName());
				intent.setAction("action.cn.iyd.swsw.book.download");
				// Status 11 is the value the status listeners in this package handle as a cancel.
				intent.putExtra("status",11);   //状态值
				intent.putExtra("bookId",bookIdorBatchId);
				mContext.sendBroadcast(intent);

				// The download starts about 200 ms later on the UI thread through
				// DelayedBookDownloadThread.
				new DelayedBookDownloadThread(this, bookIdorBatchId, startChapterId).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if("obletec_download_all_chapters".equals(action)) {
			downloadCmAllChapters(json);
		}
	}

	/**
	 * Returns 1 when the current user's stored subscription is active and 0 otherwise. It is read
	 * fresh on every call and used as the work_dir extra and as the BookReadManager argument.
	 */
	final int getWorkDirType() {
		return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1 : 0;
	}

	/**
	 * Returns the member or the regular epub path for the book plus ".download/", chosen by the
	 * same subscription flag as getWorkDirType; an empty id gives null.
	 */
	private String buildDownloadPath(String bookId) {
		String bookPath = null;
		if (!TextUtils.isEmpty(bookId)) {
			bookPath = SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed?
					new StringBuilder(String.valueOf(AppStoragePaths.getEpubMemberBookPath(bookId))).append(".download/").toString():
					new StringBuilder(String.valueOf(AppStoragePaths.getEpubBookPath(bookId))).append(".download/").toString();

		}

		return bookPath;
	}

	/**
	 * The bookId argument is used as the download URL. The file is cached under appDataDir plus
	 * ".apkdownload/", and ApkInstallListener is registered before the request is enqueued.
	 */
	final void downloadSingleBook(String bookId) {
		String apkSavePath = new StringBuilder(String.valueOf(AppStoragePaths.appDataDir)).
				append(".apkdownload/").toString();

		DownloadManager downloadManager = new DownloadManager(ReadingJoyApp.iydSysApp.getContentResolver(),
				ReadingJoyApp.iydSysApp.getPackageName());
		DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(downloadManager);
		downloadManager.registerListener(ReadingJoyApp.iydSysApp,
				new ApkInstallListener(this, downloadManager, apkSavePath));
		requestBuilder
		.setUrl(bookId)
		.setCachePath(apkSavePath)
		.enqueue("iydeDownload", true);

		showToast("单本书已开始下载，到任务栏可以查看下载进度");
	}

	/**
	 * Needs bookId and jidiBookId in the JSON; if either is missing, a JSONException is logged and
	 * nothing starts. It declines while the book is already downloading, with a toast on the UI
	 * thread, or while the book is flagged pay-needed. Otherwise it shows the loading dialog,
	 * registers ChapterDownloadStatusListener and starts CMBookDownloadService.
	 */
	private void downloadCmAllChapters(JSONObject json) {
		logDebug("cmDownloadAllChapter: start");
		try {
			String bookId = json.getString("bookId");
			String cmBookId = json.getString("jidiBookId");
			Bundle extras = new Bundle();
			extras.putString("bookId", bookId);
			extras.putString("cmBookId", cmBookId);
			extras.putBoolean("isDownloadAllChapter", true);
			if (BookDownLoadUtil.isDownloading(bookId)) {
				logDebug("cmDownloadAllChapter: BookDownLoadUtil.checkBookIsDownloading(bookId)");
				((IydBaseActivity)mContext).runOnUiThread(new ShowLoadingToastRunnable(this));
				return;
			}
			if (BookDownLoadUtil.isPayNeeded(bookId)) {
				logDebug("cmDownloadAllChapter: BookDownLoadUtil.checkBookIsUnzipIng(bookId)");
				ToastUtil.makeText(2131362547, 1).show();
				return;
			}
			logDebug("cmDownloadAllChapter: catch bookId = " + bookId + "cmBookId = " + cmBookId + "isDownloadAllChapter = true");
			((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
			((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new ChapterDownloadStatusListener(this, bookId, cmBookId));
			Intent intent = new Intent(mContext, CMBookDownloadService.class);
			intent.putExtras(extras);
			mContext.startService(intent);
		} catch (JSONException e) {
			logDebug("cmDownloadAllChapter: catch e = " + e);
			e.printStackTrace();
		}
		logDebug("cmDownloadAllChapter: end");
	}

	/**
	 * When pop_confirm is true and the WebView is shown, it first asks for confirmation, using
	 * pop_content or a default text, and OpenUrlClickListener gets the URL for the positive
	 * button. Otherwise it calls downloadSingleBook at once. A null json does nothing.
	 */
	private void handleDownloadRequest(JSONObject json) {
		if (json != null) {
			String downloadUrl = json.optString("url");
			boolean popConfirm = json.optBoolean("pop_confirm", false);
			if (popConfirm && mWebView.isShown()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setCancelable(false);
				String popContent = json.optString("pop_content", "确认下载");
				if (popContent != null) {
					builder.setMessage(popContent);
				}
				builder.setPositiveButton(2131362061, new OpenUrlClickListener(this, downloadUrl));
				builder.setNegativeButton(2131362051, new DismissClickListener(this));
				try {
					AlertDialog dialog = builder.create();
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				downloadSingleBook(downloadUrl);
			}
		}
	}

	/**
	 * A missing bookId throws a JSONException, which is logged, and nothing starts. Otherwise it
	 * registers CmBookDownloadListener before starting BookDownloadService with getbookinfo and
	 * mIsAllChapterDownload set.
	 */
	private void downloadAllChapters(JSONObject json) {
		try {
			String bookId = json.getString("bookId");

			Bundle params = new Bundle();
			params.putString("bookid", bookId);
			params.putBoolean("getbookinfo", true);
			params.putBoolean("mIsAllChapterDownload", true);
			params.putInt("work_dir", getWorkDirType());

			((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
			((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new CmBookDownloadListener(this, bookId));
			Intent intent = new Intent(mContext, BookDownloadService.class);
			intent.putExtras(params);
			mContext.startService(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the toast to the UI thread, so this can be called from any thread.
	 */
	final void showToast(String toastString) {
		((Activity)mContext).runOnUiThread(new ShowMessageRunnable(this, toastString));
	}

	/**
	 * Registers BookDownloadStatusListener before starting the service and requests package "0"
	 * from chapterId in confirm mode; that listener resends these same extras on status 13.
	 */
	final void startBookDownload(String bookId, String chapterId) {
		((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
		((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new BookDownloadStatusListener(this, bookId, chapterId));
		Bundle params = new Bundle();
		params.putString("bookid", bookId);
		params.putString("packorder", "0");
		params.putString("chapterid", chapterId);
		params.putString("confirmMode", "confirm");
		params.putBoolean("getbookinfo", true);
		params.putInt("work_dir", getWorkDirType());
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(params);
		mContext.startService(intent);
	}

	/**
	 * Only chapter_is_exists is handled; requestCode becomes the JavaScript callback name for the
	 * reply, and a missing data array gives an empty reply.
	 */
	public void handleChapterCheck(String action, JSONObject json, String requestCode) {
		if("chapter_is_exists".equals(action)) {
			JSONArray jsonArray = json.optJSONArray("data");
			String bookId = json.optString("bookid");
			checkChapterExists(requestCode, jsonArray, bookId);
		}
	}

	/**
	 * setPackage limits the broadcast to this app; ChapterDownloadStatusListener sends it for
	 * every status it receives.
	 */
	final void sendCmSubscribeBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("action.cn.iyd.swsw.cmSubscribe");
		context.sendBroadcast(intent);
	}
}
