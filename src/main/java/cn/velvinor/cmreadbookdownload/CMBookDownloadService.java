/*
 * Runs as a started service that drives book downloads and reports each stage as an in-app
 * broadcast on action.cn.iyd.swsw.book.download with a numeric status extra. Requests from
 * onStartCommand or MainReceiver become a PackageInfo for downloadPackage, whose
 * CMPackageDownloader callbacks land in PackageDownloadListener and lead to payBook, a chapter
 * save, or startPackageDownload. File download progress returns through DownloadListener2 to
 * handleDownloadResult, and a finished file goes to BookSaver, whose callbacks reach
 * handleSaveResult. Per-book downloading and pay-needed flags in BookDownLoadUtil are set and
 * cleared along this path.
 */
package cn.velvinor.cmreadbookdownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.cmreadbookpayer.BookPayer;
import cn.velvinor.cmreadbookdownload.cmreadbookpayer.PayInfo;
import cn.velvinor.cmreadbookdownload.download.BookDownloader;
import cn.velvinor.cmreadbookdownload.download.DownloadRequest;
import cn.velvinor.cmreadbookdownload.download.DownloadResult;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.cmreadbookdownload.download2.PackageInfo;
import cn.velvinor.cmreadbookdownload.save.BookSaver;
import cn.velvinor.cmreadbookdownload.save.SaveInfo;
import cn.velvinor.cmreadbookdownload.save.SaveResult;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.user.UserSession;

public class CMBookDownloadService extends Service {

	/**
	 * Minimum gap between throttled progress broadcasts. lastProgressTime records when the last
	 * one went out. It is shared by download and save progress across all books, so progress for
	 * one book can hold back progress for another.
	 */
	private static int progressIntervalMs = 1000;
	private long lastProgressTime = 0;
	
	/**
	 * Skips empty or null messages. Everything else goes to the app log helper, tagged as common
	 * and debug and prefixed with the class name.
	 */
	final void log(String msg)
	{
		if( ! "".equals(msg) && msg != null )
			ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "CMBookDownloadService " + msg, false);
	}
	
	/**
	 * Called from PackageDownloadListener once a download URL is known. Each call uses a new
	 * BookDownloader, and its status changes come back through DownloadListener2 into
	 * handleDownloadResult.
	 */
	void startPackageDownload(DownloadRequest request)
	{
		BookDownloader downloader = new BookDownloader();
		downloader.downloadBook(this, mHandler, request, new DownloadListener2(this));
	}
	
	/**
	 * Translates a BookDownloader status into a broadcast status: 5 becomes 14, 0 becomes 4, 1 and
	 * 4 become a throttled 2, 3 becomes 1, and 2 becomes 15 followed by a save. Any other status
	 * only logs.
	 */
	void handleDownloadResult(DownloadResult downloadResult)
	{
		log("onDownloadFinished start status:" + downloadResult.status);
		
		switch( downloadResult.status )
		{
			// The start (0) and retry (5) broadcasts carry downloadId and bookInfo, which no other
			// download broadcast includes.
			case 5: {
				log("onDownloadFinished STATE_DOWNLOAD_RETRY");
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.swsw.book.download");
				intent.putExtra("bookId", downloadResult.bookId);
				intent.putExtra("cmBookId", downloadResult.cmBookId);
				intent.putExtra("chapterId", downloadResult.chapterId);
				intent.putExtra("cmChapterId", downloadResult.cmChapterId);
				intent.putExtra("downloadId", downloadResult.downloadId);
				intent.putExtra("bookInfo", downloadResult.bookInfo);
				intent.putExtra("status", 14);
				this.sendBroadcast(intent);
				break;
			}
				
			case 0: {
				log("onDownloadFinished STATE_DOWNLOAD_START");
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.swsw.book.download");
				intent.putExtra("bookId", downloadResult.bookId);
				intent.putExtra("cmBookId", downloadResult.cmBookId);
				intent.putExtra("chapterId", downloadResult.chapterId);
				intent.putExtra("cmChapterId", downloadResult.cmChapterId);
				intent.putExtra("downloadId", downloadResult.downloadId);
				intent.putExtra("bookInfo", downloadResult.bookInfo);
				intent.putExtra("status", 4);
				this.sendBroadcast(intent);
				break;
			}
			case 1: {
				log("onDownloadFinished STATE_DOWNLOADING");
				// Throttle example: with the last progress broadcast at t = 10,000 ms, an update
				// at 10,600 ms (gap 600) is dropped, while one at 11,050 ms (gap 1,050) is sent
				// and becomes the new reference time.
				if( System.currentTimeMillis() - lastProgressTime >= progressIntervalMs )
				{
					lastProgressTime = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.setAction("action.cn.iyd.swsw.book.download");
					intent.putExtra("bookId", downloadResult.bookId);
					intent.putExtra("cmBookId", downloadResult.cmBookId);
					intent.putExtra("chapterId", downloadResult.chapterId);
					intent.putExtra("cmChapterId", downloadResult.cmChapterId);
					intent.putExtra("totalSize", downloadResult.downloadedBytes);
					intent.putExtra("bitPerSec", downloadResult.totalBytes);
					intent.putExtra("progress", downloadResult.progress);
					intent.putExtra("downloadState", downloadResult.status);
					intent.putExtra("complete", downloadResult.startOffset);
					intent.putExtra("msg", downloadResult.msg);
					intent.putExtra("status", 2);
					this.sendBroadcast(intent);
				}
				break;
			} 
			case 4: {
				log("onDownloadFinished STATE_DOWNLOAD_PENDING");
				// Pending updates share the same throttle and payload as status 1. Receivers can
				// tell the two apart only by downloadState, which holds the raw status 1 or 4,
				// because status is 2 for both.
				if( System.currentTimeMillis() - lastProgressTime >= progressIntervalMs )
				{
					lastProgressTime = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.setAction("action.cn.iyd.swsw.book.download");
					intent.putExtra("bookId", downloadResult.bookId);
					intent.putExtra("cmBookId", downloadResult.cmBookId);
					intent.putExtra("chapterId", downloadResult.chapterId);
					intent.putExtra("cmChapterId", downloadResult.cmChapterId);
					intent.putExtra("totalSize", downloadResult.downloadedBytes);
					intent.putExtra("bitPerSec", downloadResult.totalBytes);
					intent.putExtra("progress", downloadResult.progress);
					intent.putExtra("downloadState", downloadResult.status);
					intent.putExtra("complete", downloadResult.startOffset);
					intent.putExtra("msg", downloadResult.msg);
					intent.putExtra("status", 2);
					this.sendBroadcast(intent);
				}
				break;
			}
			case 3: {
				log("onDownloadFinished STATE_DOWNLOAD_FAIL");
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.swsw.book.download");
				intent.putExtra("bookId", downloadResult.bookId);
				intent.putExtra("cmBookId", downloadResult.cmBookId);
				intent.putExtra("chapterId", downloadResult.chapterId);
				intent.putExtra("cmChapterId", downloadResult.cmChapterId);
				intent.putExtra("msg", downloadResult.msg);
				// A failure ends the download, so the book's downloading flag is cleared before
				// the failure broadcast goes out.
				BookDownLoadUtil.setDownloading(downloadResult.bookId, false);
				intent.putExtra("status", 1);
				this.sendBroadcast(intent);
				break;
			}
			case 2:
				log("onDownloadFinished STATE_DOWNLOAD_SUCCESS");
				// Carries the downloaded file path and its identifiers to BookSaver. The bought
				// and order values come straight from the download result.
				SaveInfo saveInfo = new SaveInfo();
				saveInfo.bookId = downloadResult.bookId;
				saveInfo.cmBookId = downloadResult.cmBookId;
				saveInfo.chapterId = downloadResult.chapterId;
				saveInfo.cmChapterId = downloadResult.cmChapterId;
				saveInfo.bookInfo = downloadResult.bookInfo;
				saveInfo.filePath = downloadResult.filePath;
				saveInfo.bought = downloadResult.bought;
				saveInfo.order = downloadResult.order;
				
				BookDownLoadUtil.setDownloading(downloadResult.bookId, false);
				// Pay-needed stays set while the file is being saved. handleSaveResult clears it
				// once the save reports success or failure.
				BookDownLoadUtil.setPayNeeded(saveInfo.bookId, true);
				
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.swsw.book.download");
				intent.putExtra("bookId", downloadResult.bookId);
				intent.putExtra("cmBookId", downloadResult.cmBookId);
				intent.putExtra("chapterId", downloadResult.chapterId);
				intent.putExtra("cmChapterId", downloadResult.cmChapterId);
				intent.putExtra("status", 15);
				this.sendBroadcast(intent);
				
				// The status 15 broadcast is sent before the save starts, so receivers see it
				// ahead of any unzip progress from handleSaveResult.
				new BookSaver().saveBook(this, saveInfo, new BookSaveListener(this));
				break;
		}
		
		log("onDownloadFinished end ");
	}
	
	/**
	 * Maps save status to broadcast status: 0 (unzipping) to 3, 1 (success) to 0, 2 (fail) to 1.
	 * Only unzipping uses the progress throttle; success and failure are always sent.
	 */
	void handleSaveResult(SaveResult saveResult)
	{
		log("onSaveFinished status: " + saveResult.status);
		switch( saveResult.status )
		{
			case 0:{
				log("onSaveFinished STATE_UNZIPING");
				// Unzip progress shares lastProgressTime with download progress. The first unzip
				// update that follows a download progress broadcast within the interval is
				// therefore dropped.
				if( System.currentTimeMillis() - lastProgressTime >= progressIntervalMs )
				{
					log("onSaveProgress broadcast ");
					lastProgressTime = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.setAction("action.cn.iyd.swsw.book.download");
					intent.putExtra("bookId", saveResult.bookId);
					intent.putExtra("cmBookId", saveResult.cmBookId);
					intent.putExtra("chapterId", saveResult.chapterId);
					intent.putExtra("cmChapterId", saveResult.cmChapterId);
					intent.putExtra("progress", saveResult.progress);
					intent.putExtra("status", 3);
					this.sendBroadcast(intent);
				}
				break;
			}
			case 1:{
				log("onSaveFinished STATE_UNZIP_SUCCESS");
				// The success ends the save, so the throttle does not drop it.
				BookDownLoadUtil.setDownloading(saveResult.bookId, false);
				BookDownLoadUtil.setPayNeeded(saveResult.bookId, false);
				lastProgressTime = 0;
				if( System.currentTimeMillis() - lastProgressTime >= progressIntervalMs )
				{
					log("onSaveProgress broadcast ");
					lastProgressTime = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.setAction("action.cn.iyd.swsw.book.download");
					intent.putExtra("bookId", saveResult.bookId);
					intent.putExtra("cmBookId", saveResult.cmBookId);
					intent.putExtra("chapterId", saveResult.chapterId);
					intent.putExtra("cmChapterId", saveResult.cmChapterId);
					intent.putExtra("progress", saveResult.progress);
					intent.putExtra("status", 0);
					this.sendBroadcast(intent);
				}
				break;
			}
			case 2:{
				log("onSaveFinished STATE_UNZIP_FAIL");
				BookDownLoadUtil.setDownloading(saveResult.bookId, false);
				BookDownLoadUtil.setPayNeeded(saveResult.bookId, false);
				// The failure ends the save, so the throttle does not drop it.
				lastProgressTime = 0;
				if( System.currentTimeMillis() - lastProgressTime >= progressIntervalMs )
				{
					log("onSaveProgress broadcast ");
					lastProgressTime = System.currentTimeMillis();
					Intent intent = new Intent();
					intent.setPackage(getPackageName());
					intent.setAction("action.cn.iyd.swsw.book.download");
					intent.putExtra("bookId", saveResult.bookId);
					intent.putExtra("cmBookId", saveResult.cmBookId);
					intent.putExtra("chapterId", saveResult.chapterId);
					intent.putExtra("cmChapterId", saveResult.cmChapterId);
					intent.putExtra("progress", saveResult.progress);
					intent.putExtra("status", 1);
					this.sendBroadcast(intent);
				}
				break;
			}
		}
		
		log("onSaveFinished end");
	}
	
	/**
	 * Entry point for both onStartCommand and MainReceiver. A new CMPackageDownloader is made per
	 * request, and its outcomes arrive in a new PackageDownloadListener bound to this service.
	 */
	void downloadPackage(PackageInfo packageInfo)
	{
		log("downloadPackage  CMPackageDownloader start");
		
		CMPackageDownloader downloader = new CMPackageDownloader();
		downloader.downloadPackage(this, packageInfo, new PackageDownloadListener(this));
	}
	
	// get bookInfo.
	private BookInfo loadBookInfo( String bookId )
	{
		// Looks the book up in the local database for the current user. Returns null when there is
		// no row; otherwise returns a BookInfo built from the row, with contentType fixed at 13.
		log("getBookInfoFromDB:start");
		BookDao bookDao = new BookDao();
		BookListItem bookList = bookDao.queryBook(ReadingJoyApp.iydSysApp,
				bookId, UserSession.getUSER());
		BookInfo bookInfo = null;
		if (bookList != null) {
			log("getBookInfoFromDB:bookList != null");
			bookInfo = new BookInfo();		
			bookInfo.bookId = bookList.bookId;
            bookInfo.name = bookList.name;
            bookInfo.author = bookList.author;
			bookInfo.bookStatus = bookList.bookStatus;
			bookInfo.chapterCount = bookList.chapterCount;
			bookInfo.contentType = 13;
			log("getBookInfoFromDB id:" + bookInfo.bookId + "status" + bookInfo.bookStatus + "name" + bookInfo.name);
		}
		log("getBookInfoFromDB:end");
		return bookInfo;
	}

	/**
	 * Maps the purchase-related PackageInfo fields onto PayInfo under different names
	 * (hasDownloadUrl to autoSubscribe, subscribeType to flag, orderType to fee, purchased to
	 * isContinue) and hands the result to the BookPayer singleton.
	 */
	final void payBook(PackageInfo packageInfo)
	{
		log("payBook start");
		PayInfo payInfo = new PayInfo();
		payInfo.bookId = packageInfo.bookId;
		payInfo.contentId = packageInfo.cmBookId;
		payInfo.bookInfo = packageInfo.bookInfo;
		payInfo.downloadAllChapters = packageInfo.isDownloadAll;
		payInfo.chapterId = packageInfo.chapterId;
		payInfo.contentChapterId = packageInfo.cmChapterId;
		payInfo.autoSubscribe = packageInfo.hasDownloadUrl;
		payInfo.flag = packageInfo.subscribeType;
		payInfo.fee = packageInfo.orderType;
		payInfo.isBeginPage = packageInfo.isBeginPage;
		payInfo.isContinue = packageInfo.purchased;
		
		BookPayer.getInstance().payBook(this, payInfo);
		
		log("payBook end");
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
	 * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered.
	 */
	private BroadcastReceiver receiver = new MainReceiver(this);

	private void registerMainReceiver() {		//注册 监听CMREAD_ACTION_DOWNLOAD_CHAPTER,OBLETEC_ACTION_DOWNLOAD_CONTENT
		log("registerMainBroadcastReceiver start");
		
		//动态注册，常驻广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.cn.iyd.swsw.cmChapter");
		filter.addAction("action.cn.iyd.swsw.cmContent");
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering these
		// actions to the receiver. Earlier releases use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		log("registerMainBroadcastReceiver end");
	}

	private void unregisterMainReceiver() {
		log("unRegisterPayBoradcastReceiver");
		unregisterReceiver(receiver);
	}
	
	/**
	 * Posts the toast to the main looper, so callers on any thread, such as downloader callbacks,
	 * can show a message.
	 */
	final void showMsg(String msg)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ToastRunnable(this, msg));
	}
	
	/**
	 * Built during field initialization, so it binds to the looper of the thread that creates the
	 * service. It is passed to BookDownloader.downloadBook.
	 */
	Handler mHandler = new ServiceHandler(this);
	
	/**
	 * Binding is not supported. Work arrives only through onStartCommand and the registered
	 * broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		log("onBind");
		return null;
	}

	@Override
	public void onCreate() {
		log("onCreate start");
		super.onCreate();
		log("onCreate end");
		
		// The receiver is registered after super.onCreate, and onDestroy unregisters it before
		// anything else is torn down.
		registerMainReceiver();
	}

	@Override
	public void onDestroy() {
		log("onDestroy start");
		unregisterMainReceiver();
		// Runs after the receiver is unregistered, so no new broadcast request can set a flag
		// again once the flags are cleared.
		BookDownLoadUtil.clearFlags();
		super.onDestroy();
		log("onDestroy end");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log("onStartCommand start");
		
		// A null intent, or an intent without extras, starts no download and just returns the
		// default start mode.
		if( intent == null )
		{
			log("onStartCommand intent = null");
			return super.onStartCommand(intent, flags, startId);
		}	
		
    	Bundle bundle = intent.getExtras();	
    	if( bundle == null )
		{
    		log("onStartCommand bundle = null");
			return super.onStartCommand(intent, flags, startId);
		}
    	
    	//get packageInfo from intent
    	String bookId = bundle.getString("bookId");
    	PackageInfo packageInfo = new PackageInfo();
    	// A missing ref is stored as an empty string, while other missing strings stay null.
    	String ref = bundle.getString("ref");
    	if( ref == null )
    		packageInfo.ref = "";
    	else
    		packageInfo.ref = bundle.getString("ref");
    	packageInfo.bookId = bookId;
    	packageInfo.cmBookId = bundle.getString("cmBookId");
    	// bookInfo comes from the local database rather than from the intent, and it is null when
    	// the book is not stored.
    	packageInfo.bookInfo = loadBookInfo(bookId);
    	packageInfo.isDownloadAll = bundle.getBoolean("isDownloadAllChapter");
    	packageInfo.chapterId = bundle.getString("chapterId");
    	packageInfo.cmChapterId = bundle.getString("cmChapterId");
    	packageInfo.isEndPage = bundle.getBoolean("isEndPage");
    	// When an extra is absent, isBeginPage defaults to false, isDownloadCurChapter to true,
    	// and order to 0.
    	packageInfo.isBeginPage = bundle.getBoolean("isBeginPage", false);
    	packageInfo.order = bundle.getInt("order");
    	packageInfo.isDownloadCurChapter = bundle.getBoolean("isDownloadCurChapter", true);
    	
		log( "mMainReceiver" + " bookId: " + packageInfo.bookId + " cmBookId: " + 
				packageInfo.cmBookId + " cmChapterId: " + packageInfo.cmChapterId + " chapterId: " + 
				packageInfo.chapterId + " isDownloadAllChapter: " + packageInfo.isDownloadAll +
				" isEndPage: " + packageInfo.isEndPage +
				" order: " + packageInfo.order +
				" isBeginPage: " + packageInfo.isBeginPage );
		// Only whole-book requests mark the book as downloading here; single-chapter requests
		// leave the flag unchanged.
		if( packageInfo != null && packageInfo.isDownloadAll == true )
			BookDownLoadUtil.setDownloading(packageInfo.bookId, true);
		
		downloadPackage(packageInfo);
		
		log("onStartCommand end");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		log("onUnbind");
		return super.onUnbind(intent);
	}
	
}
