package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionListener;

/**
 * Buttons of the membership-expired prompt: renew opens the recharge page, read opens the local
 * copy (or the purchase record when there is none), cancel does nothing.
 */
class BookActionCallback implements View.OnClickListener {
	private final BookListItem localBook;
	private final BookActionListener listener;
	private final BookListItem purchaseBook;

	BookActionCallback(BookListItem localBook, BookActionListener listener, BookListItem purchaseBook) {
		this.localBook = localBook;
		this.listener = listener;
		this.purchaseBook = purchaseBook;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popup_dialog_button1) {
			ShelfHelper.openRechargePage(listener.mContext);
		} else if (v.getId() == R.id.popup_dialog_button2) {
			listener.openBook(localBook != null ? localBook : purchaseBook);
		}
	}
}
