/*
 * Handles status intents from a download that BookDetailFragment started, acting through the
 * owner's activity. Status 0 closes the loading view, opens the book through BookReadManager with
 * the owner's work dir flag, and removes this listener's map entry. Status 1 shows the fail
 * screen, 11 only closes the loading view, 13 restarts the service with the same bundle
 * downloadBook sends, and 2 updates the progress display.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;

class BookDownloadListener implements DownloadCallback {
	
	final BookDetailFragment owner;
	
	
	BookDownloadListener(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void handleIntent(Intent intent) {

		if (intent == null) {
			return;
		}

		// A missing status reads as -1, which matches no case, so the intent is ignored.
		int state = intent.getIntExtra("status", -1);


		switch (state) {
		case 0: //下载完成
		{
			owner.activity.dismissLoading();

			new BookReadManager(owner.activity, owner.getWorkDirFlag()).openBook(owner.bookId, "", false);
			// Only completion removes the map entry; on status 1 or 11 the listener stays
			// registered under the book id.
			owner.activity.mDownloadHashMap.remove(owner.bookId);
		}
			break;

		case 1: //下载错误
		{
			owner.activity.dismissLoading();
			owner.activity.showDownloadFailFragment(owner.bookId);
		}
			break;

		case 11:
		{
			owner.activity.dismissLoading();
		}
			break;
		case 13:
		{
			Bundle bundle = new Bundle();
			bundle.putString("bookid", owner.bookId);
			bundle.putString("packorder", "0");
			bundle.putString("chapterid", "");
			bundle.putBoolean("getbookinfo", true);
			bundle.putInt("work_dir", owner.getWorkDirFlag());

			Intent i = new Intent(owner.activity, BookDownloadService.class);
			i.putExtras(bundle);
			owner.activity.startService(i);
			owner.activity.showGetNetDataDialog(owner.bookId);
		}
			break;

		case 2: //下载中
		{
			int progress = intent.getIntExtra("progress", 0);
			// Speed and sizes are turned from bytes to KB by integer division. For example,
			// complete 2,560,000 and totalSize 5,120,000 show as "2500/5000KB".
			long bitPerSec = intent.getLongExtra("bitPerSec", 0) / 1024;
			String bitPerSecString = bitPerSec + "KB/S";
			String tmpTitle = intent.getStringExtra("msg");
			long completeTmp = intent.getLongExtra("complete", 0) / 1024;
			long totalTmp = intent.getLongExtra("totalSize", 0) / 1024;
			String completeLength = completeTmp + "/" + totalTmp + "KB";

			owner.activity.showDownloadLoading(tmpTitle, progress, bitPerSecString, completeLength, owner.bookId);
		}
			break;
		}
	}
}
