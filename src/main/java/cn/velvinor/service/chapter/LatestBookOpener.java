package cn.velvinor.service.chapter;

import android.content.Context;

import cn.velvinor.bookcity.BookListItem;

/**
 * Reopens the book last read when reading was interrupted. A book from the reading records is a
 * member book (work dir 1), one from the shelf a regular book (work dir 0).
 */
public class LatestBookOpener {
	private final Context context;
	private final boolean fromRecord;

	public LatestBookOpener(Context context, boolean fromRecord) {
		this.context = context;
		this.fromRecord = fromRecord;
	}

	/**
	 * Opens at the saved position, since no chapter is named.
	 */
	public boolean open(BookListItem book) {
		return new BookReadManager(context, fromRecord ? 1 : 0).openBook(book.bookId, null, false);
	}
}
