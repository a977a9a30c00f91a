/*
 * Receives download status intents for one book started from the end page and drives the
 * fragment's UI from them. Progress updates the loading dialog, success opens the reader and
 * closes the page, failure shows the failure fragment, the retry status starts the download
 * service again, and cancel dismisses loading. The book and chapter ids are fixed at construction,
 * so each listener serves only the book it was registered for in the activity's download map.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.ui.shelf.ShelfHelper;

class DownloadStatusListener implements DownloadCallback{
	private final EndPageFragment2 fragment;
	private final String bookId;
	private final String cmChapterId;
	private final BookInfo bookInfo;
	private final String chapterId;
	
	DownloadStatusListener(EndPageFragment2 fragment,String bookId, String cmChapterId, BookInfo bookInfo, String chapterId){
		super();
		this.fragment=fragment;
		this.bookId=bookId;
		this.cmChapterId=cmChapterId;
		this.bookInfo=bookInfo;
		this.chapterId=chapterId;
	}

	@Override
	public void handleIntent(Intent intent) {
		// A missing status yields -1, which matches no case; the subscribe broadcast below still
		// goes out for it, as for every status.
		int status = intent.getIntExtra("status", -1);
		fragment.sendSubscribeBroadcast(fragment.activity);
		switch (status) {
		case 2: {
			fragment.logDebug("bookdownload STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
			int progress = intent.getIntExtra("progress", 0);
			// Integer division truncates: bitPerSec 20480 shows "20KB/S" and 1500 shows "1KB/S";
			// complete 51200 of totalSize 102400 shows "50/100KB".
			String speed = (intent.getLongExtra("bitPerSec", 0) / 1024) + "KB/S";
			String msg = intent.getStringExtra("msg");
			String downSize = (intent.getLongExtra("complete", 0) / 1024) + "/"
					+ (intent.getLongExtra("totalSize", 0) / 1024) + "KB";
			fragment.activity.showDownloadLoading(msg, progress, speed, downSize, bookId);
		}
			break;
		case 0: {
			fragment.logDebug("bookdownload STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
			fragment.activity.dismissLoading();
			// openBook finishes the activity and starts the reader when the book's URL is found;
			// the map cleanup and shelf refresh below still run after it returns.
			fragment.openBook(bookId, cmChapterId); // 打开书
			fragment.activity.mDownloadHashMap.remove(bookId); // 清空下载状态
			fragment.finishPage();
			ShelfHelper.sendShelfRefresh(fragment.activity, true);
		}
			break;
		case 1:
			fragment.logDebug("bookdownload STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
			fragment.activity.dismissLoading();
			fragment.activity.showDownloadFailFragment(bookId);
			break;
		case 13: {
			fragment.logDebug("bookdownload STATUS_RETRY_DOWNLOAD");
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			// The retry takes the cm ids from the BookInfo captured at construction, with order 0,
			// isDownloadAllChapter false and work_dir 0.
			bundle.putString("cmBookId", bookInfo.cmBookId);
			bundle.putString("cmChapterId", bookInfo.cmChapterId);
			bundle.putInt("order", 0);
			bundle.putString("chapterid", chapterId);
			bundle.putBoolean("isDownloadAllChapter", false);
			bundle.putInt("work_dir", 0);
			Intent intent2 = new Intent(fragment.activity, CMBookDownloadService.class);
			intent2.putExtras(bundle);
			fragment.activity.startService(intent2);
			fragment.activity.showGetNetDataDialog(bookId);
		}
			break;
		case 11:
			fragment.logDebug("bookdownload STATUS_CANCEL_DOWNLOAD");
			fragment.activity.dismissLoading();
			break;
		}
	}

}
