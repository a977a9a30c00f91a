/*
 * Turns sync-status intents into reader UI actions for one book. Status 5 dismisses loading and
 * shows a toast. Status 6 dismisses loading and reopens the book at its current chapter under the
 * member state. Status 7 shows a loading dialog for the book id. Other values, including the
 * missing-status default of -1, are ignored.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.webreader.reader.ReaderInfo;

class SyncStatusListener implements DownloadCallback {

	final WebReaderUiController owner;

	private final ReaderInfo bookInfo;

	SyncStatusListener(WebReaderUiController controller, ReaderInfo info) {

		super();
		this.owner = controller;
		this.bookInfo = info;
	}

	@Override
	public void handleIntent(Intent intent) {
		switch (intent.getIntExtra("status", -1)) {
			case 5: {
				this.owner.dismissLoading();
				ToastUtil.makeText(2131362348, 1).show();
				break;
			}
			case 6: {
				this.owner.dismissLoading();
				BookReadManager bookReadManager = new BookReadManager(this.owner.readerActivity, ShelfHelper.getMemberState());
				bookReadManager.openBook(this.bookInfo.getBookId(), this.bookInfo.getChapterId(), true);
				break;
			}
			case 7: {
				this.owner.readerActivity.showLoadingDialog(this.owner.readerActivity.getResources().getString(2131362347), this.bookInfo.getBookId());
				break;
			}
			default:
		}
	}

}
