/*
 * Turns download-status intents into reader UI actions on the controller's activity. Each intent's
 * "status" extra picks one branch. Status 2 refreshes the download progress dialog. Status 0
 * dismisses loading and reopens the book. Status 1 shows the failure fragment, status 12 shows the
 * end page, status 11 only dismisses loading, and status 13 restarts the download. The book info
 * and title given at construction are reused for every intent this listener receives.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.webreader.reader.ReaderInfo;

class DownloadProgressListener implements DownloadCallback {

	final WebReaderUiController owner;

	private final ReaderInfo bookInfo;

	private final String bookTitle;

	DownloadProgressListener(WebReaderUiController controller, ReaderInfo info, String title) {

		super();
		this.owner = controller;
		this.bookInfo = info;
		this.bookTitle = title;

	}

	@Override
	public void handleIntent(Intent intent) {
		// A missing status reads as -1, which matches no case, so such an intent is ignored. A
		// missing workDir reads as 0.
		int status = intent.getIntExtra("status", -1);
		int workDir = intent.getIntExtra("workDir", 0);
		switch (status) {
			case 2: {
				int progress = intent.getIntExtra("progress", 0);
				long bitPerSec = intent.getLongExtra("bitPerSec", 0);
				long complete = intent.getLongExtra("complete", 0);
				long totalSize = intent.getLongExtra("totalSize", 0);
				String line2Str = intent.getStringExtra("msg");
				// Integer division by 1024 truncates. For example, a speed of 5000 gives "4KB/S",
				// and complete 2048 with total 10240 gives "2/10KB".
				String progressSpeedStr = new StringBuilder(String.valueOf(bitPerSec / 1024)).append("KB/S").toString();
				String progressTotalStr = new StringBuilder(String.valueOf(complete / 1024)).append("/").append(totalSize / 1024).append("KB")
				        .toString();
				this.owner.readerActivity.showDownloadLoading(line2Str, progress, progressSpeedStr, progressTotalStr, this.bookTitle);
				break;
			}
			case 0: {
				this.owner.dismissLoading();
				System.out.println("receive msg");
				// A different work directory means the book finished downloading elsewhere, so it
				// is opened there from its default position (null chapter, flag false). Otherwise
				// it reopens at the current chapter under the member state. Both branches then
				// refresh the member and shelf views.
				if (this.owner.readerActivity.workDir != workDir) {
					BookReadManager bookReadManager = new BookReadManager(this.owner.readerActivity, workDir);
					bookReadManager.openBook(this.bookInfo.getBookId(), null, false);
					MemberBookUtil.sendMemberRefresh(this.owner.readerActivity, true);
					ShelfHelper.sendShelfRefresh(this.owner.readerActivity, true);
				} else {
					BookReadManager bookReadManager = new BookReadManager(this.owner.readerActivity, ShelfHelper.getMemberState());
					bookReadManager.openBook(this.bookInfo.getBookId(), this.bookInfo.getChapterId(), true);
					MemberBookUtil.sendMemberRefresh(this.owner.readerActivity, true);
					ShelfHelper.sendShelfRefresh(this.owner.readerActivity, true);
				}
				break;
			}
			case 1: {
				this.owner.dismissLoading();
				this.owner.readerActivity.showDownloadFailFragment(this.bookInfo.getBookId());
				break;
			}
			case 12: {
				// The end-page fragment work is posted to the activity's UI thread rather than run
				// here.
				this.owner.readerActivity.runOnUiThread(new ShowEditFragmentRunnable(this, this.bookInfo));
				break;
			}
			case 11: {
				this.owner.dismissLoading();
				break;
			}
			case 13: {
				// Restarts the download at the current chapter, then shows a loading dialog titled
				// with the book title.
				this.owner.startBookDownload(this.bookTitle, this.bookInfo.getChapterId());
				this.owner.readerActivity.showLoadingDialog(this.owner.readerActivity.getString(2131362071), this.bookTitle);
				break;
			}
		}
	}

}
