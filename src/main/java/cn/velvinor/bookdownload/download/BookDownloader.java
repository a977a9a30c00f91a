/*
 * Starts book file downloads through a DownloadManager and cancels them by book id. downloadBook
 * checks its inputs and builds a cache directory from the book id and storage type. It then posts
 * a StartDownloadTask to the main-looper handler, which registers a DownloadStatusListener,
 * enqueues the request and reports status 0. The listener reuses this instance's manager and retry
 * counter. The download id is stored per book through BookDownLoadUtil so that cancelDownload can
 * find it.
 */
package cn.velvinor.bookdownload.download;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.webreader.reader.ReaderView;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class BookDownloader {

	/**
	 * Shared by every instance: ids are added as boxed Long values on enqueue and removed by the
	 * listener on success, failure or pause.
	 */
	public static List runningDownloadIds = new ArrayList(); 
	
	DownloadManager downloadManager;

	private final int retryMax = 2;//最大重试次数
	/**
	 * Reset to 0 at each downloadBook call and raised by the listener on each re-enqueue.
	 */
	int retryCount = 0;
	
	final void log(String msg) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "BookDownloader" + "->" + msg, false);
	}
	
	private String getBookCachePath(String bookId, int type) {
		log("getBookCachePath start");
		String path = null;
		if (bookId == null || bookId.equals("")) {
			log("getBookDownloadPath bookid == null");
			return path;
		}

		// Type 1 picks the member book directory; any other value, including the default 0, picks
		// the regular EPUB directory.
		if (type == 1) {
			path = ReaderView.getCacheDirName(bookId, AppStoragePaths.getEpubMemberBookDir());
		} else {
			path = ReaderView.getCacheDirName(bookId, AppStoragePaths.getEpubBookDir());
		}
		return path;
	}
	
	public void downloadBook(final Service service,Handler handler, final DownloadInfo downloadInfo, final QueueListener callback) {
		log("downloadBook start");
		if(downloadInfo == null ){
			showErrorToast(101);
			return;
		}
		if(callback == null){
			showErrorToast(103);
			return;
		}
		if(service == null){
			showErrorToast(104);
			return;
		}
		retryCount = 0;
		// Each call replaces any earlier manager; the posted task and the listener read it through
		// this instance.
		downloadManager = new DownloadManager((service.getContentResolver()), service.getPackageName());
		
		final DownloadRequestBuilder task = new DownloadRequestBuilder(downloadManager);
		task.setShowNotification(false);
		// An empty URL or cache path fails at once: status 3, the info's current id is removed
		// from the manager, and the callback is told.
		if (downloadInfo.url == null || downloadInfo.url.equals("")) {
			log("downloadBook \tdownloadInfo.url = null");			
			downloadInfo.status = 3;
			downloadInfo.msg = service.getString(2131362536);
			downloadManager.remove(downloadInfo.downloadId);
			callback.onDownloadUpdate(downloadInfo);
			return;
		}
		
		final String cachePath = getBookDownloadPath(downloadInfo.bookId, downloadInfo.storageType);
		if (cachePath == null || cachePath.equals("")) {
			log("downloadBook \tcachePath = null");			
			downloadInfo.status = 3;
			downloadInfo.msg = service.getString(2131362536);
			downloadManager.remove(downloadInfo.downloadId);
			callback.onDownloadUpdate(downloadInfo);
			return;
		}		
		
		// Only a handler on the main looper is accepted; otherwise error 102 is shown and nothing
		// is enqueued. The posted registration runs when the main looper reaches it, which can be
		// after the enqueue below.
		if(handler.getLooper().equals( Looper.getMainLooper())){
			handler.post(new StartDownloadTask(this, service, downloadInfo, callback, task, cachePath));
			
			downloadInfo.downloadId = task.setUrl(downloadInfo.url).setCachePath(cachePath).enqueue("bookdownload", true);
			runningDownloadIds.add(downloadInfo.downloadId);
			downloadInfo.status = 0;
			callback.onDownloadUpdate(downloadInfo);
			
			// Saved so that cancelDownload can look up the active id by book id.
			BookDownLoadUtil.setLongValue(downloadInfo.bookId, downloadInfo.downloadId);			
			
			log("downloadBook end");
		} else {
			showErrorToast(102);
		}
	}
	
	//在主线程弹出错误码提示
	public void showErrorToast(int code){
		new Handler(Looper.getMainLooper()).post(new ErrorCodeToast(this, code));
    }

	public String getBookDownloadPath(String bookId, int type) {
		log("getBookDownloadPath start");
		if (bookId == null || bookId.equals("")) {
			return null;
		}

		return getBookCachePath(bookId, type) + ".download" + "/";
	}
	
	public void cancelDownload(Context context, String bookid) {
		log("cancleDownload start");
		long downloadId = BookDownLoadUtil.getLongValue(bookid);
		if (downloadId == -1) {
			log("cancleDownload downloadId == -1L");
			return;
		}
		
		if(context == null){
			showErrorToast(104);
			return;
		}

		if (downloadManager == null) {
			log("cancleDownload mDm == null");
			downloadManager = new DownloadManager((context.getContentResolver()), context.getPackageName());
		}

		downloadManager.remove(downloadId);

		log("cancleDownload end");
	}
	
	
}
