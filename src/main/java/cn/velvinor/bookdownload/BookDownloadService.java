package cn.velvinor.bookdownload;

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
import cn.velvinor.bookdownload.chapter.ChapterDownloader;
import cn.velvinor.bookdownload.chapter.ChapterInfo2;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.bookdownload.download.DownloadInfo;
import cn.velvinor.bookdownload.downloader.PackageDownloader;
import cn.velvinor.bookdownload.downloader.PackageInfo;
import cn.velvinor.bookdownload.pay.BookPayer;
import cn.velvinor.bookdownload.pay.PayInfo;
import cn.velvinor.bookdownload.pay.PayResult;
import cn.velvinor.bookdownload.save.BookSaver;
import cn.velvinor.bookdownload.save.SaveInfo;

import java.util.ArrayList;

/**
 * Downloads a store book for the intent that starts it: asks the server for the package
 * (PackageDownloader), opens the pay sheet when the server asks for payment (BookPayer), fetches
 * the package (BookDownloader, or ChapterDownloader for the current chapter alone) and saves it to
 * the shelf (BookSaver). Each stage is broadcast on "action.cn.iyd.swsw.book.download" with the
 * book id and a status: 4 queued, 2 progress, 14 retry, 15 fetched, 3 saving, 0 saved, 1 failed,
 * 12 no chapter, 11 stopped (pay cancelled), 13 paid and to be started again.
 */
public class BookDownloadService extends Service {

	/**
	 * Minimum gap between progress broadcasts.
	 */
	private static int progressIntervalMs = 1000;
	private long lastProgressTime = 0;

	/**
	 * Books cancelled by the user; failures that follow a cancel are not reported.
	 */
	ArrayList cancelBookList = new ArrayList();

	Handler mHandler = new ServiceHandler(this);

	private BroadcastReceiver receiver = new ActionReceiver(this);

	final void log(String msg) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "BookDownloadService " + msg, false);
	}

	/**
	 * Toasts on the main thread; callers may run on any thread.
	 */
	final void showMsg(String msg) {
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, msg));
	}

	private Intent newStatusIntent(String bookId, int status) {
		Intent intent = new Intent("action.cn.iyd.swsw.book.download");
		intent.setPackage(getPackageName());
		intent.putExtra("bookId", bookId);
		intent.putExtra("status", status);
		return intent;
	}

	private void sendStatus(String bookId, int status, String msg) {
		Intent intent = newStatusIntent(bookId, status);
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}

	/**
	 * Ends the book's download with status 1, unless the user cancelled it.
	 */
	private void fail(String bookId, String msg) {
		BookDownLoadUtil.setDownloading(bookId, false);
		if (!cancelBookList.contains(bookId)) {
			sendStatus(bookId, 1, msg);
		}
	}

	static void handlePackageDownloadFail(BookDownloadService service, PackageInfo info) {
		service.log("handlePackageDownloadFail " + info.bookId);
		service.fail(info.bookId, info.msg);
	}

	final void handleNoChapter(PackageInfo info) {
		log("handleNoChapter " + info.bookId);
		BookDownLoadUtil.setDownloading(info.bookId, false);
		sendStatus(info.bookId, 12, info.downloadInfo == null ? info.msg : info.downloadInfo.msg);
	}

	/**
	 * The server asks for payment: the pay sheet or the recharge screen opens, and its answer
	 * comes back through ActionReceiver to handlePayFinished.
	 */
	static void handlePayNeed(BookDownloadService service, PackageInfo info) {
		service.log("handlePayNeed " + info.bookId);
		PayInfo payInfo = new PayInfo();
		payInfo.bookId = info.bookId;
		payInfo.bookInfo = info.bookInfo;
		payInfo.bookTitle = info.bookInfo == null ? null : info.bookInfo.name;
		payInfo.downloadInfo = info.downloadInfo;
		payInfo.payData = info.rawResponse;
		payInfo.rechargeNotice = info.rechargeNotice;
		payInfo.position = info.extra;
		payInfo.storageType = info.sourceType;
		payInfo.isBatch = info.useTag188;
		payInfo.isWholeBook = info.useTag188;
		BookPayer.getInstance().payBook(service, payInfo);
	}

	static void handlePackageDownloadFinished(BookDownloadService service, PackageInfo info) {
		service.log("handlePackageDownloadFinished " + info.bookId);
		if (info.chapterUrls == null || info.chapterUrls.length == 0 || info.chapterUrls[0] == null
				|| info.chapterUrls[0].equals("")) {
			service.fail(info.bookId, info.msg);
			return;
		}
		BookDownloader downloader = new BookDownloader();
		// A request for the current chapter alone fetches that chapter directly.
		if (!info.useTag188 && info.flagRS && info.channelId != null && !info.channelId.equals("")) {
			ChapterInfo2 chapter = new ChapterInfo2();
			chapter.bookId = info.bookId;
			chapter.chapterId = info.channelId;
			chapter.url = info.chapterUrls[0];
			chapter.bookInfo = info.bookInfo;
			chapter.storageType = info.sourceType;
			chapter.filePath = downloader.getBookDownloadPath(info.bookId, info.sourceType) + info.channelId + ".zip";
			ChapterDownloader.getInstance().downloadChapter(chapter, new ChapterListener(service));
			return;
		}
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.bookId = info.bookId;
		downloadInfo.url = info.chapterUrls[0];
		downloadInfo.bookInfo = info.bookInfo;
		downloadInfo.storageType = info.sourceType;
		downloadInfo.position = info.extra;
		downloadInfo.isBatch = info.useTag188;
		downloader.downloadBook(service, service.mHandler, downloadInfo, new BookQueueListener(service));
	}

	/**
	 * Maps the queue status to a broadcast: 0 to 4, 1 and 4 to 2 (throttled), 5 to 14, 3 to 1,
	 * and 2 to 15 followed by the save.
	 */
	static void handleBookDownloadFinished(BookDownloadService service, DownloadInfo info) {
		service.log("handleBookDownloadFinished " + info);
		Intent intent;
		switch (info.status) {
		case 0:
		case 5:
			intent = service.newStatusIntent(info.bookId, info.status == 0 ? 4 : 14);
			intent.putExtra("downloadId", info.downloadId);
			intent.putExtra("bookInfo", info.bookInfo);
			service.sendBroadcast(intent);
			break;
		case 1:
		case 4:
			if (System.currentTimeMillis() - service.lastProgressTime >= progressIntervalMs) {
				service.lastProgressTime = System.currentTimeMillis();
				intent = service.newStatusIntent(info.bookId, 2);
				intent.putExtra("totalSize", info.totalSize);
				intent.putExtra("bitPerSec", info.speed);
				intent.putExtra("complete", info.completedSize);
				intent.putExtra("progress", info.progress);
				intent.putExtra("downloadState", info.status);
				intent.putExtra("msg", info.msg);
				service.sendBroadcast(intent);
			}
			break;
		case 3:
			service.fail(info.bookId, info.msg);
			break;
		case 2:
			SaveInfo saveInfo = new SaveInfo();
			saveInfo.bookId = info.bookId;
			saveInfo.pathName = info.filePath;
			saveInfo.bookInfo = info.bookInfo;
			saveInfo.workDir = info.storageType;
			// Shown as unzipping on the shelf, and not cancellable, until the save reports.
			BookDownLoadUtil.setPayNeeded(info.bookId, true);
			BookDownLoadUtil.addNotification(info.bookId);
			service.sendBroadcast(service.newStatusIntent(info.bookId, 15));
			BookSaver.getInstance().saveBook(service, saveInfo, new SaveCleanupListener(service));
			break;
		}
	}

	static void handleChapterDownloadFinished(BookDownloadService service, ChapterInfo2 info) {
		SaveInfo saveInfo = new SaveInfo();
		saveInfo.bookId = info.bookId;
		saveInfo.pathName = info.filePath;
		saveInfo.bookInfo = info.bookInfo;
		saveInfo.workDir = info.storageType;
		service.sendBroadcast(service.newStatusIntent(info.bookId, 15));
		BookSaver.getInstance().saveBook(service, saveInfo, new SaveListener(service));
	}

	static void handleChapterDownloadFail(BookDownloadService service, ChapterInfo2 info) {
		service.fail(info.bookId, info.msg);
	}

	static void handleSaveProgress(BookDownloadService service, SaveInfo info) {
		if (System.currentTimeMillis() - service.lastProgressTime >= progressIntervalMs) {
			service.lastProgressTime = System.currentTimeMillis();
			Intent intent = service.newStatusIntent(info.bookId, 3);
			intent.putExtra("progress", info.progress);
			intent.putExtra("msg", info.msg);
			service.sendBroadcast(intent);
		}
	}

	static void handleSaveFinished(BookDownloadService service, SaveInfo info) {
		service.log("handleSaveFinished " + info.bookId);
		BookDownLoadUtil.setDownloading(info.bookId, false);
		BookDownLoadUtil.removeNotification(info.bookId);
		Intent intent = service.newStatusIntent(info.bookId, 0);
		intent.putExtra("workDir", info.workDir);
		intent.putExtra("bookInfo", info.bookInfo);
		service.sendBroadcast(intent);
	}

	static void handleSaveFail(BookDownloadService service, SaveInfo info) {
		service.log("handleSaveFail " + info.bookId);
		service.fail(info.bookId, info.msg);
	}

	/**
	 * Paid (status 1): 103 asks the server again for the order, 101 and 102 fetch the package
	 * URLs already given, 104 (whole book offline) asks the screen to start again (13). Cancelled
	 * (2) stops with 11; an error (0) fails with 1.
	 */
	static void handlePayFinished(BookDownloadService service, PayResult payResult) {
		service.log("handlePayFinished status " + payResult.status + " resultCode " + payResult.resultCode);
		if (payResult.status == 2) {
			BookDownLoadUtil.setDownloading(payResult.bookId, false);
			service.sendStatus(payResult.bookId, 11, payResult.msg);
			return;
		}
		if (payResult.status != 1) {
			service.fail(payResult.bookId, payResult.msg);
			return;
		}
		PackageInfo info = new PackageInfo();
		info.bookId = payResult.bookId;
		info.bookInfo = payResult.bookInfo;
		info.downloadInfo = payResult.downloadInfo;
		info.sourceType = payResult.storageType;
		info.extra = payResult.position;
		info.useTag188 = payResult.isBatch;
		switch (payResult.resultCode) {
		case 103:
			info.netTag = payResult.messageId;
			info.sourceTag = payResult.smsResult;
			PackageDownloader.getInstance().downloadPackage(service, info, new PackageListener(service));
			break;
		case 101:
		case 102:
			if (info.downloadInfo != null && info.downloadInfo.orders != null && info.downloadInfo.orders.length > 0) {
				info.chapterUrls = info.downloadInfo.orders[0].urls;
			}
			handlePackageDownloadFinished(service, info);
			break;
		case 104:
			BookDownLoadUtil.setDownloading(payResult.bookId, false);
			service.sendStatus(payResult.bookId, 13, payResult.msg);
			break;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.cn.iyd.swsw.pay");
		filter.addAction("action.cn.iyd.swsw.book.download");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		BookDownLoadUtil.clearFlags();
		super.onDestroy();
	}

	/**
	 * Extras: bookid, chapterid, confirmMode, work_dir, mIsAllChapterDownload (whole book),
	 * isDownloadCurChapter (include the given chapter, default true), ref and position.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log("onStartCommand");
		Bundle bundle = intent == null ? null : intent.getExtras();
		String bookId = bundle == null ? null : bundle.getString("bookid");
		if (bookId == null || bookId.equals("")) {
			return super.onStartCommand(intent, flags, startId);
		}
		cancelBookList.remove(bookId);
		PackageInfo info = new PackageInfo();
		info.bookId = bookId;
		info.channelId = bundle.getString("chapterid", "");
		info.channel = bundle.getString("confirmMode");
		info.flagRS = bundle.getBoolean("isDownloadCurChapter", true);
		info.useTag188 = bundle.getBoolean("mIsAllChapterDownload");
		info.sourceType = bundle.getInt("work_dir");
		info.referer = bundle.getString("ref", "");
		info.extra = bundle.getString("position");
		BookDownLoadUtil.setDownloading(bookId, true);
		PackageDownloader.getInstance().downloadPackage(this, info, new PackageListener(this));
		return super.onStartCommand(intent, flags, startId);
	}
}
