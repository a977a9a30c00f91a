/*
 * Confirmation popup that BookSender shows when a book must be downloaded before it can be sent.
 * Confirming builds a BookActionListener on the sender's context, queues an import download or a
 * normal download depending on the book status, and runs it; cancelling does nothing.
 */
package cn.velvinor.ui.shelf.share;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.ShelfHelper;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.ConfirmPopup;

class SendConfirmDialog extends ConfirmPopup {
   
	final BookSender owner;
	private final BookListItem book;

	SendConfirmDialog(BookSender sender, Context paramContext,
			View paramView, String paramString1, String paramString2,
			boolean paramBoolean1, boolean paramBoolean2, String paramString3,
			BookListItem paramBookListItem) {
		super(paramContext, paramView, paramString1, paramString2,
				paramBoolean1, paramBoolean2, paramString3);
		owner = sender;
		this.book = paramBookListItem;
	}

	@Override
	public void onConfirmClick(View view, boolean isChecked) {
		BookActionListener actionListener = new BookActionListener(
				owner.mContext, new ShelfHelper(owner.mContext));
		// The "import" status is matched ignoring case, as in BookSender's pending check.
		if (book.bookStatus.equalsIgnoreCase("import")) {
			actionListener.downloadImportBook(book);
		} else {
			actionListener.downloadBook(book);
		}
		actionListener.execute(false);
	}

	@Override
	public void onCancelClick(View view, boolean isChecked) {

	}

}
