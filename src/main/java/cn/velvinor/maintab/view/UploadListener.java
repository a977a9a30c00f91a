/*
 * Upload callback for one book. On status 134 it saves the result text under the book's id and
 * url, then posts UploadSuccessRunnable to the UI thread. On status 63 it posts
 * UploadFailRunnable. A null event, statuses 129 and 133, and any other value post nothing, and
 * onUpdate ignores progress.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

class UploadListener implements DownloadCallback {
	final ComBinedBookShelfView shelf;

	private final BookListItem book;

	UploadListener(ComBinedBookShelfView shelf, BookListItem book) {
		super();
		this.shelf = shelf;
		this.book = book;
	}

	public void onResult(DownloadEvent event) {
		if (event != null) {
			if (event.getStatus() == 134) {
				String result = event.getResult();
				this.shelf.saveUploadResult(result, this.book.bookId, this.book.url);
				this.shelf.runOnUi(new UploadSuccessRunnable(this,
						this.book));
			} else if (event.getStatus() != 129 && event.getStatus() != 133) {
				if (event.getStatus() == 63) {
					this.shelf.runOnUi(new UploadFailRunnable(this,
							this.book));
				}
			}
		}
	}

	public void onUpdate(DownloadEvent event) {
	}

	public boolean intercept(DownloadEvent event) {
		return false;
	}
}
