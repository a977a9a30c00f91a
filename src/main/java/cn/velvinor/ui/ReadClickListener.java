/*
 * Handles the read tap. It broadcasts the close action, stops with a toast if the book is already
 * downloading, and otherwise either opens a downloaded copy or sets the read referrer and starts a
 * download.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.view.View;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.user.UserSession;

/** 开始阅读 */
class ReadClickListener implements View.OnClickListener {
	final BookDetailFragment owner;
	
	ReadClickListener(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// The broadcast is limited to this app's package, so only its own receivers of
		// "cn.velvinor.closeactivity" get it. It is sent even when the download check below returns
		// early.
		Intent intent = new Intent();
		intent.setAction("cn.velvinor.closeactivity");
		intent.setPackage(owner.activity.getPackageName());
		owner.activity.sendBroadcast(intent);

		// runOnUiThread runs the Runnable at once when called on the UI thread, as click handlers
		// are, so the toast shows before the return.
		boolean isDownloading = BookDownLoadUtil.isDownloading(owner.bookId);
		if (isDownloading) {
			owner.activity.runOnUiThread(new ShowDownloadToastRunnable(this));
			return;
		}

		BookListItem book = null;
		// Both branches use refreshFavoriteText's test: the book opens with the stored name and
		// url when its row exists, its status is not "favor" and its file passes bookFileExists.
		// Otherwise refSource is set to the read referrer before downloadBook, for later pickup
		// through getRefSource.
		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			BookDao2 bookDao = new BookDao2();
			book = bookDao.queryBook(owner.activity, owner.bookId, UserSession.getUSER());
			if (book != null && !"favor".equals(book.bookStatus) && owner.bookFileExists(book.url)) {
				owner.openBook(book.name, book.url, owner.bookId);
			} else {
				BookDetailFragment.setRefSource("ref=tab_jianjie_kaishiyuedu_");
				owner.downloadBook();
			}
		} else {
			BookDao bookDao = new BookDao();
			book = bookDao.queryBook(owner.activity, owner.bookId, UserSession.getUSER());
			if (book != null && !"favor".equals(book.bookStatus) && owner.bookFileExists(book.url)) {
				owner.openBook(book.name, book.url, owner.bookId);
			} else {
				BookDetailFragment.setRefSource("ref=tab_jianjie_kaishiyuedu_");
				owner.downloadBook();
			}
		}
	}
}
