/*
 * Starts and cancels book downloads through a DownloadManager. downloadBook checks the request and
 * fills one DownloadResult, which the callback receives on every status change. It then enqueues
 * the URL and stores the returned id per book through BookDownLoadUtil, where cancelDownload looks
 * it up. Progress tracking goes to a DownloadStartTask posted on the caller's handler, which
 * registers a DownloadStateListener on the shared downloadManager field. Failed checks show an
 * error-code toast posted to the main looper.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.webreader.reader.ReaderView;

import com.readingjoy.downloadmanager.core.DownloadManager;

public class BookDownloader {
	
	private final int RETRY_MAX = 2;
		
	/**
	 * The start task and the listener read this field when they run, not when they are created.
	 * Each downloadBook call replaces it, and cancelDownload creates one only if none exists yet.
	 */
	DownloadManager downloadManager;
	
	/**
	 * Drops null or empty messages; the rest go to the app log helper with the class name as
	 * prefix.
	 */
	final void log(String s) {
		if ("".equals(s) || s == null) {
			return;
		}
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]",
				"BookDownloader->" + s, false);
	}
	
	/**
	 * Returns null for a null or empty id. downloadBook always passes origType 0, so downloads
	 * land in the ordinary epub directory, not the member one.
	 */
	private String getBookDownloadPath(String bookid, int origType) {
		log("getBookDownloadPath start");		
		if (bookid == null || bookid.equals("")) {
			return null;
		}
		return getBookCachePath(bookid, origType) + ".download/";		
	}
	
	private String getBookCachePath(String bookid, int origType) {
		log("getBookCachePath start");
		String cacheBookPath = null;
		if (bookid == null || bookid.equals("")) {
			log("getBookDownloadPath bookid == null");
			return cacheBookPath;
		}
		if (origType == 1) { //平台会员图书
			 cacheBookPath = ReaderView.getCacheDirName(bookid,
					AppStoragePaths.getEpubMemberBookDir());
		} else { //其他图书
			cacheBookPath = ReaderView.getCacheDirName(bookid,
					AppStoragePaths.getEpubBookDir());
		}
		return cacheBookPath;
	}
	
	/**
	 * A null request or null listener only shows a toast, since there is no listener to report to
	 * yet. Every later failed check also reports status 3 through the listener. The handler must
	 * be bound to the main looper.
	 */
	public void downloadBook(final Context context, final Handler handler, DownloadRequest downloadRequest,
			final DownloadCallback listener) {
		log("downloadBook start");		
		final DownloadResult result = new DownloadResult();
		
		if (downloadRequest == null) {
			showErrorToast(1008601);
			return;
		} else {
			result.retryCount = 0;
			result.bookId = downloadRequest.bookId;
			result.chapterId = downloadRequest.chapterId;
			result.cmBookId = downloadRequest.cmBookId;
			result.cmChapterId = downloadRequest.cmChapterId;
			result.bookInfo = downloadRequest.bookInfo;		
			result.extra = downloadRequest.extra;
			result.bought = downloadRequest.bought;
            result.transactionId = downloadRequest.transactionId ;
			
			if (listener == null) {
				showErrorToast(1008602);
				return;
			}
			
			if (context == null) {
				showErrorToast(1008603);
				result.status = 3;
				listener.onStatusChanged(result);
				return;
			} 
			
			if (TextUtils.isEmpty(downloadRequest.bookId)) {
				showErrorToast(1008604);
				result.status = 3;
				listener.onStatusChanged(result);
				return;
			}

            if (TextUtils.isEmpty(downloadRequest.transactionId)) {
                showErrorToast(1008605);
                result.status = 3;
                listener.onStatusChanged(result);
                return;
            }
			
			if (TextUtils.isEmpty(downloadRequest.url)) {
				showErrorToast(1008606);
				result.status = 3;
				listener.onStatusChanged(result);
				return;
			}
			
			// For book id 123 the target is <cache path>.download/123.meb; the listener renames
			// the finished file to this path.
			final String downloadBookPath = getBookDownloadPath(downloadRequest.bookId, 0);
			final String dstFilePath = downloadBookPath + downloadRequest.bookId
					+ ".meb";
			System.out.println("dstFilePath = " + dstFilePath);
			if (downloadBookPath == null || downloadBookPath.equals("")) {
				showErrorToast(1008608);
				result.status = 3;
				listener.onStatusChanged(result);
				return;
			}
			if (!handler.getLooper().equals(Looper.getMainLooper())) {
				showErrorToast(1008607);
				result.status = 3;
				listener.onStatusChanged(result);
				return;
			}
			
			downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
			
			final DownloadRequestBuilder downloadTask = new DownloadRequestBuilder(downloadManager);
			downloadTask.setShowNotification(false);
			
			// The posted task holds the same result object that the listener keeps updating.
			// Registration happens only when the main looper reaches the task.
			handler.post(new DownloadStartTask(this, context, result, dstFilePath, listener, downloadTask, downloadRequest, downloadBookPath));
			
			result.downloadId = downloadTask.setUrl(downloadRequest.url).setCachePath(downloadBookPath).enqueue("bookdownload", true);
			result.status = 0;
			listener.onStatusChanged(result);
			BookDownLoadUtil.setLongValue(downloadRequest.bookId, result.downloadId);
			
			log("downloadBook end");
		}
	}
	
	public void showErrorToast(int i) {
		new Handler(Looper.getMainLooper()).post(new ErrorToastTask(this, i));
	}
	
	/**
	 * A stored id of -1 means there is nothing to cancel. The manager is created on demand, so an
	 * id stored by an earlier download can still be removed from an instance that never started
	 * one.
	 */
	public void cancelDownload(Context context, String bookId) {
		log("cancleDownload start");
		long downloadId = BookDownLoadUtil.getLongValue(bookId);
		if (downloadId == -1) {
			log("cancleDownload downloadId == -1L");
			return;
		}
		if (context == null) {
			showErrorToast(1008609);
			return;
		}
		
		if (downloadManager == null) {
			log("cancleDownload mDm == null");
			downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		}
		
		downloadManager.remove(downloadId);
		
		log("cancleDownload end");
	}
}
