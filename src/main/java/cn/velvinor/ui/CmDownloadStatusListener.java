/*
 * Handles status broadcasts for a download run by CMBookDownloadService, which carries a local
 * book and chapter id plus separate CM ids. Each broadcast first clears the host's pending
 * download whatever its status. Progress updates the loading dialog; success opens the book at its
 * start in work directory 0 and refreshes the shelf; failure shows the fail fragment; cancellation
 * only dismisses loading. Retry restarts the CM service with all four ids.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;

class CmDownloadStatusListener implements DownloadCallback {
	final BookActionListener host;

	private final String bookId;

	private final String chapterId;

	/**
	 * The CM ids are used only to rebuild the retry request.
	 */
	private final String cmBookId;

	private final String cmChapterId;

	CmDownloadStatusListener(BookActionListener host2, String bookId,
			String chapterId, String cmBookId, String cmChapterId) {
		this.host = host2;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.cmBookId = cmBookId;
		this.cmChapterId = cmChapterId;
	}

	@Override
	public void handleIntent(Intent intent) {
		int cmStatus = intent.getIntExtra("status", -1);
		// Runs before the switch, so even a progress or unmatched status clears the pending
		// download.
		host.clearPendingDownload(host.mContext);

		switch (cmStatus) {
		case 2: // CM首包下载进度
			BookActionListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
			int progress = intent.getIntExtra("progress", 0);
			// Same truncating KB arithmetic as the other listeners: a bitPerSec of 2048000 shows
			// "2000KB/S".
			String speedText = (new StringBuilder(String.valueOf(intent
					.getLongExtra("bitPerSec", 0) / 1024L))).append("KB/S")
					.toString();
			String title = intent.getStringExtra("msg");
			String sizeText = ((new StringBuilder(String.valueOf(intent.getLongExtra(
					"complete", 0L) / 1024L))).append("/").append(intent
					.getLongExtra("totalSize", 0L) / 1024L)).append("KB")
					.toString();
			((IydBaseActivity) host.mContext).showDownloadLoading(title, progress, speedText, sizeText,
					bookId);
			break;

		case 0: // 首包下载成功
			BookActionListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
			((IydBaseActivity) host.mContext).dismissLoading();
			(new BookReadManager(host.mContext, 0)).openBook(this.bookId,
					null, false);
			// Opening uses work directory 0 rather than the host's getWorkDir, matching the
			// work_dir of 0 in the retry bundle.
			cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, true);
			break;

		case 1: // 首包下载失败
			BookActionListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
			((IydBaseActivity) host.mContext).dismissLoading();
			((IydBaseActivity) host.mContext).showDownloadFailFragment(bookId);
			break;
		case 11: // '\013'
			BookActionListener.log("obleTecLastChapter: STATUS_CANCEL_DOWNLOAD");
			((IydBaseActivity) host.mContext).dismissLoading();
			break;

		case 13: // 重试
			BookActionListener.log("cmChapterRead: STATUS_RETRY_DOWNLOAD");
			Bundle retryBundle = new Bundle();
			// Keys are camel-case bookId and chapterId, unlike the lowercase keys the other
			// listeners send to BookDownloadService.
			retryBundle.putString("bookId", bookId);
			retryBundle.putString("chapterId", chapterId);
			retryBundle.putString("cmBookId", cmBookId);
			retryBundle.putString("cmChapterId", cmChapterId);
			retryBundle.putBoolean("isDownloadAllChapter", false);
			retryBundle.putBoolean("getbookinfo", true);
			retryBundle.putInt("work_dir", 0);
			retryBundle.putBoolean("isDownloadCurChapter", false);
			Intent retryIntent = new Intent(host.mContext, CMBookDownloadService.class);
			retryIntent.putExtras(retryBundle);
			host.mContext.startService(retryIntent);
			((IydBaseActivity) host.mContext).showGetNetDataDialog(bookId);
			break;
		}
	}
}
