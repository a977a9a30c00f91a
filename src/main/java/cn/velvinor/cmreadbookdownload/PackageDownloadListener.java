/*
 * Receives the outcomes of CMPackageDownloader for one request and routes each to the service. A
 * purchase need goes to payBook. A ready URL becomes a DownloadRequest for startPackageDownload. A
 * loaded chapter is saved through BookSaver. Failures become a toast, and a missing next chapter
 * becomes a broadcast. Each callback copies the fields it needs out of the download2
 * DownloadResult, except onChapterLoaded, which hands the result itself to BookSaver.saveChapter.
 */
package cn.velvinor.cmreadbookdownload;

import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.ErrorCodes;
import cn.velvinor.cmreadbookdownload.download.DownloadRequest;
import cn.velvinor.cmreadbookdownload.download2.DownloadCallback;
import cn.velvinor.cmreadbookdownload.download2.DownloadResult;
import cn.velvinor.cmreadbookdownload.download2.PackageInfo;
import cn.velvinor.cmreadbookdownload.save.BookSaver;

class PackageDownloadListener implements DownloadCallback
{
	final CMBookDownloadService service;
	
	PackageDownloadListener( CMBookDownloadService s )
	{
		this.service = s;
	}
	
	@Override
	public void onPurchase(DownloadResult info) {
		// A fresh PackageInfo carries the identifiers plus the purchase fields that payBook maps
		// into PayInfo. The ref, order and isEndPage fields are not set here.
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.bookId = info.bookId;
		packageInfo.cmBookId = info.cmBookId;
		packageInfo.bookInfo = info.bookInfo;
		packageInfo.isDownloadAll = info.isDownloadAll;
		packageInfo.chapterId = info.chapterId;
		packageInfo.cmChapterId = info.cmChapterId;
		packageInfo.hasDownloadUrl = info.hasDownloadUrl;
		packageInfo.subscribeType = info.subscribeType;
		packageInfo.orderType = info.orderType;
		packageInfo.isBeginPage = info.isBeginPage;
		packageInfo.purchased = info.purchased;
		
		
		service.payBook(packageInfo);
		service.log("downloadPackage  CMPackageDownloader onPayNeed end");
	}

	@Override
	public void onDownloadUrlReady(DownloadResult result) {
		DownloadRequest request = new DownloadRequest();
		request.bookId = result.bookId;
		request.cmBookId = result.cmBookId;
		request.bookInfo = result.bookInfo;
		request.bought = result.isDownloadAll;
		request.chapterId = result.chapterId;
		request.cmChapterId = result.cmChapterId;
		request.url = result.url;
		request.transactionId = result.transactionId;
		// Results of this download come back through DownloadListener2 into handleDownloadResult,
		// not through this listener.
		service.startPackageDownload(request);
		service.log("downloadPackage  CMPackageDownloader onPackageDownloadFinished end");
	}

	@Override
	public void onBookInfoFailed(DownloadResult info) {
		service.log("downloadPackage  CMPackageDownloader onPackageDownloadFail");
		// There are three cases. Null info shows the package-info error code, and a null or empty
		// bookId shows the book-id error code. Anything else only logs and shows no toast.
		if( info == null )
		{
			service.log("downloadPackage  CMPackageDownloader onPackageDownloadFail info = null");
			service.showMsg("错误码:" + ErrorCodes.errPackageInfoNull);
		}
		else if( info.bookId == null || info.bookId.contentEquals("") )
		{
			service.log("downloadPackage  CMPackageDownloader onPackageDownloadFail info.bookId  = null");
			service.showMsg("错误码:" + ErrorCodes.errPackageBookIdNull);
		}
		else
		{
			service.log("downloadPackage CMPackageDownloader onPackageDownloadFail end");
		}
	}
	
	@Override
	public void onChapterLoaded(DownloadResult info) {
		service.log("onChapterInfoDownloadFinished bookId: " + info.bookId);
		// Pay-needed is set before saving; handleSaveResult clears it when ChapterSaveListener
		// reports success or failure.
		BookDownLoadUtil.setPayNeeded(info.bookId, true);
		Intent intent = new Intent();
		intent.setPackage(service.getPackageName());
		intent.setAction("action.cn.iyd.swsw.book.download");
		intent.putExtra("bookId", info.bookId);
		intent.putExtra("cmBookId", info.cmBookId);
		intent.putExtra("chapterId", info.chapterId);
		intent.putExtra("cmChapterId", info.cmChapterId);
		// Status 15 is the same status handleDownloadResult sends before a whole-book save.
		intent.putExtra("status", 15);
		service.sendBroadcast(intent);
		
		// The chapter is saved with the application context, not the service. Save progress
		// returns to the service through ChapterSaveListener.
		new BookSaver().saveChapter(ReadingJoyApp.iydSysApp, info, new ChapterSaveListener(this));
		
		service.log("downloadPackage CMPackageDownloader onChapterInfoDownloadFinished end");
	}
	
	@Override
	public void onNoNextChapter(DownloadResult info) {
		service.log("downloadPackage CMPackageDownloader onNoChapter start");
		Intent intent = new Intent();
		intent.setPackage(service.getPackageName());
		intent.setAction("action.cn.iyd.swsw.book.download");
		intent.putExtra("bookId", info.bookId);
		intent.putExtra("chapterId", info.chapterId);
		intent.putExtra("cmBookId", info.cmBookId);
		intent.putExtra("cmChpaterId", info.cmChapterId);
		intent.putExtra("isObleTec", true);
		// Status 12 together with isObleTec marks the no-chapter outcome.
		intent.putExtra("status", 12);

		service.sendBroadcast(intent);
		service.log("downloadPackage CMPackageDownloader onNoChapter end");
	}
}
