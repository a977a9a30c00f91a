package cn.velvinor.provider.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.subscriptionlastreadbook.LastReadBookContract;
import cn.velvinor.user.UserSession;

/**
 * The reading records of the member shelf: the books last read, one row each (bookcitybook of the
 * subscription last-read provider), oldest first by date.
 */
public class ReadingRecordDao {
	private static ReadingRecordDao instance;

	public static synchronized ReadingRecordDao getInstance() {
		if (instance == null) {
			instance = new ReadingRecordDao();
		}
		return instance;
	}

	private ContentResolver resolver() {
		return ReadingJoyApp.iydSysApp.getContentResolver();
	}

	private static ContentValues toValues(BookListItem book) {
		ContentValues values = new ContentValues();
		values.put("bookid", book.bookId);
		values.put("bookname", book.name == null ? "" : book.name);
		values.put("bookauthor", book.author);
		values.put("bookstatus", book.bookStatus);
		values.put("url", book.url == null ? "" : book.url);
		values.put("date", System.currentTimeMillis());
		values.put("userid", UserSession.getUSER());
		values.put("icon", book.icon);
		values.put("size", book.size);
		return values;
	}

	public boolean containsBook(String bookId) {
		Cursor c = resolver().query(LastReadBookContract.bookCityBookUri, null, "bookid=?", new String[] { bookId }, null);
		if (c == null) {
			return false;
		}
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	public int getCount() {
		Cursor c = resolver().query(LastReadBookContract.bookCityBookUri, null, null, null, null);
		if (c == null) {
			return -1;
		}
		int n = c.getCount();
		c.close();
		return n;
	}

	public boolean insert(BookListItem book) {
		return resolver().insert(LastReadBookContract.bookCityBookUri, toValues(book)) != null;
	}

	/** Rewrites the record and makes it the newest. */
	public int update(BookListItem book) {
		return resolver().update(LastReadBookContract.bookCityBookUri, toValues(book), "bookid=?", new String[] { book.bookId });
	}

	public int deleteByBookId(String bookId) {
		return resolver().delete(LastReadBookContract.bookCityBookUri, "bookid=?", new String[] { bookId });
	}

	/** Deletes the count oldest records; true when that many were deleted. */
	public boolean deleteOldest(int count) {
		Cursor c = resolver().query(LastReadBookContract.bookCityBookUri, new String[] { "_id" }, null, null, "date ASC");
		if (c == null) {
			return false;
		}
		int deleted = 0;
		while (deleted < count && c.moveToNext()) {
			deleted += resolver().delete(LastReadBookContract.bookCityBookUri, "_id=?", new String[] { c.getString(0) });
		}
		c.close();
		return deleted == count;
	}
}
