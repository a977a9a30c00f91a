/*
 * Receives broadcasts for the download service and routes them by action string. A pay action goes
 * to the payer, with a listener that reports the result back to the service. A book-download
 * action with status 11 cancels that book's download. Cancelling records the id in the service's
 * shared cancel list, which later failure callbacks check. It then stops the chapter and package
 * connections and clears the downloading flag.
 */
package cn.velvinor.bookdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.bookdownload.pay.BookPayer;
import cn.velvinor.bookdownload.downloader.PackageDownloader;
import cn.velvinor.bookdownload.chapter.ChapterDownloader;

class ActionReceiver extends BroadcastReceiver {
	
	final BookDownloadService service;
	
	ActionReceiver(BookDownloadService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		service.log("mMainReceiver");
		String action = intent.getAction();
		service.log("mMainReceiver action " + action);
		if (action.equals("action.cn.iyd.swsw.pay")) {
			BookPayer.getInstance().handlePayResult(context, intent, new PayFinishedListener(this));
		} else if (action.equals("action.cn.iyd.swsw.book.download")) {
			int status = intent.getIntExtra("status", -1);
			String bookId = intent.getStringExtra("bookId");
			service.log("mMainReceiver  ACTION_BOOK_DOWNLOAD bookId = " + bookId);
			// Broadcasts without a book id are ignored before any cancel state changes.
			if (bookId == null || bookId.equals("")) {
				return;
			}
			// 11：取消下载
			if (status == 11) {
				service.log("mMainReceiver  ACTION_BOOK_DOWNLOAD STATUS_CANCEL_DOWNLOAD ");
				// A book that still has a notification entry is left alone, and nothing is
				// cancelled.
				if(BookDownLoadUtil.containsNotification(bookId)) {
					service.log("mMainReceiver onPayFinished mAllChapterListDownloadBookList contains");
					return;
				}
				// 记录被取消的书，之后的下载失败回调据此判断
				int size = service.cancelBookList.size();
				// Any earlier entry is removed before the add, so the id appears once, at the end
				// of the list; the break right after removal keeps the index shift from mattering.
				for(int i = 0; i < size; i++)
				{
					if(bookId.equals(service.cancelBookList.get(i))) {
						service.cancelBookList.remove(bookId);
						break;
					}
				}
				service.cancelBookList.add(bookId);
				ChapterDownloader.getInstance().cancelNetConnect();
				PackageDownloader.getInstance().cancelNetConnect();
				new BookDownloader().cancelDownload(service, bookId);
				BookDownLoadUtil.setDownloading(bookId, false);
			}
		}
		service.log("mMainReceiver end");
	}

}
