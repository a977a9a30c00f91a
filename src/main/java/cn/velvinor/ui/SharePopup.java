package cn.velvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.shelf.share.BookSender;

import java.util.List;

/**
 * Share sheet. For shelf books it hands the book (or the first of the chosen books) to BookSender,
 * which offers WeChat and email; a subclass that names a page (title, url, summary) shares that
 * link instead.
 */
public class SharePopup {
	protected Context mContext;
	private final BookListItem book;
	private final List books;

	public SharePopup(Context context) {
		this(context, null, null);
	}

	public SharePopup(Context context, BookListItem book, List books) {
		this.mContext = context;
		this.book = book;
		this.books = books;
	}

	public String getTitle() {
		return null;
	}

	public String getUrl() {
		return null;
	}

	public String getSummary() {
		return null;
	}

	public View getAnchorView() {
		return null;
	}

	/** Called when the shared item is to be dropped from its list; nothing to drop here. */
	public void deleteBook(String bookId) {
	}

	public void showAt(View anchor, int gravity) {
		if (getUrl() != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, getSummary() + " " + getUrl());
			mContext.startActivity(Intent.createChooser(intent, getTitle()));
			return;
		}
		BookListItem target = book;
		if (target == null && books != null && books.size() > 0) {
			target = (BookListItem) books.get(0);
		}
		if (target == null) {
			ToastUtil.makeText("没有选中任何图书", 0).show();
			return;
		}
		new BookSender(mContext, anchor != null ? anchor : getAnchorView()).send(target);
	}
}
