/*
 * Turns incoming request broadcasts into a PackageInfo for service.downloadPackage. The chapter
 * action always downloads one chapter. The content action downloads the whole book and marks it as
 * downloading first. Both read bookInfo as a Serializable from the extras. A third branch handles
 * the book.download action with status 11 by cancelling the package connection and the file
 * download for that book.
 */
package cn.velvinor.cmreadbookdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download.BookDownloader;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.cmreadbookdownload.download2.PackageInfo;
import cn.velvinor.service.http.BookInfo;

class MainReceiver extends BroadcastReceiver
{
	final CMBookDownloadService service;
	
	MainReceiver(CMBookDownloadService s)
	{
		service = s;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		service.log("mMainReceiver start");
		String action = intent.getAction();
		service.log("mMainReceiver action " + action);
		if (action.equals("action.cn.iyd.swsw.cmChapter")) {
			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CHAPTER");

			// 获取页面传来的书籍信息
			PackageInfo packageInfo = new PackageInfo();
			Bundle bundle = intent.getExtras();
			packageInfo.bookId = bundle.getString("bookId");
			packageInfo.cmBookId = bundle.getString("cmBookId");
			packageInfo.bookInfo = (BookInfo) bundle.getSerializable("bookInfo");
			// Forced to false regardless of the extras, and this branch never sets the downloading
			// flag.
			packageInfo.isDownloadAll = false;
			packageInfo.chapterId = bundle.getString("chapterId");
			packageInfo.cmChapterId = bundle.getString("cmChapterId");
			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CHAPTER bookId: "
					+ packageInfo.bookId + "cmBookId:" + packageInfo.cmBookId
					+ "cmChapterId:" + packageInfo.cmChapterId + "chapterId:" + packageInfo.chapterId);
			service.downloadPackage(packageInfo);
		// 整本下载
		} else if (action.equals("action.cn.iyd.swsw.cmContent")) {
			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CONTENT");
			// 获取页面传来的书籍信息
			PackageInfo packageInfo = new PackageInfo();
			Bundle bundle = intent.getExtras();
			packageInfo.bookId = bundle.getString("bookId");
			packageInfo.cmBookId = bundle.getString("cmBookId");
			packageInfo.bookInfo = (BookInfo) bundle.getSerializable("bookInfo");
			// Forced to true, and the downloading flag is set before downloadPackage runs, so it
			// is already in place when the first callback arrives.
			packageInfo.isDownloadAll = true;
			packageInfo.chapterId = bundle.getString("chapterId");
			packageInfo.cmChapterId = bundle.getString("cmChapterId");
			service.log("mMainReceiver OBLETEC_ACTION_DOWNLOAD_CONTENT bookId: "
					+ packageInfo.bookId + "cmBookId:" + packageInfo.cmBookId);
			BookDownLoadUtil.setDownloading(packageInfo.bookId, true);
			service.downloadPackage(packageInfo);
		} else if (action.equals("action.cn.iyd.swsw.book.download")) {
			service.log("mMainReceiver ACTION_BOOK_DOWNLOAD");

			// A missing status reads as -1 and matches no case, so only the log lines run.
			int status = intent.getIntExtra("status", -1);
			String bookId = intent.getStringExtra("bookId");
			switch(status) {
			case 11:
				service.log("mMainReceiver STATUS_CANCEL_DOWNLOAD ");

				// When the book has a notification entry, the cancel is ignored and the method
				// returns before the end log.
				if(BookDownLoadUtil.containsNotification(bookId)) 
				{
					service.log("mMainReceiver onPayFinished mAllChapterListDownloadBookList contains");
					return;
				}
				
				// 取消当前链接
				CMPackageDownloader payer = new CMPackageDownloader();
				payer.cancelNetConnect();
				BookDownloader downloader = new BookDownloader();
				downloader.cancelDownload(service, bookId);
				BookDownLoadUtil.setDownloading(bookId, false);
				break;
			}
		}

		service.log("mMainReceiver end");
	}

}
