package cn.velvinor.bookcity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.velvinor.provider.lastreadbook.LastReadBookUris;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's reading records (the book city books read or added on the shelf), kept in the
 * last-read database's bookcitybook table for the current user: at most 50, the oldest dropped on
 * insert. ReadingRecordManager keeps the member books' records the same way.
 */
public class ShelfBookCache {

	private static final int MAX_RECORDS = 50;
	private static ShelfBookCache instance;
	private final Context mContext;

	private ShelfBookCache(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ShelfBookCache getInstance(Context context) {
		if (instance == null) {
			instance = new ShelfBookCache(context);
		}
		return instance;
	}

	private ContentResolver resolver() {
		return mContext.getContentResolver();
	}

	/**
	 * Reads the book again from the shelf database and stores it; a book no longer there loses its
	 * record.
	 */
	public void saveById(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		BookListItem item = new BookDao().queryBook(mContext, bookId, UserSession.getUSER());
		if (item != null) {
			addBook(item);
		} else {
			remove(bookId);
		}
	}

	/**
	 * Updates the record of a known book, else inserts one, dropping the oldest beyond 50.
	 */
	public void addBook(BookListItem item) {
		if (item == null || TextUtils.isEmpty(item.bookId) || TextUtils.isEmpty(item.name)) {
			return;
		}
		String user = UserSession.getUSER();
		ContentValues values = toValues(item, user);
		int updated = resolver().update(LastReadBookUris.BOOKCITYBOOK_URI, values,
				"bookid=? and userid=?", new String[] { item.bookId, user });
		if (updated > 0) {
			return;
		}
		List<BookListItem> records = getRecords();
		for (int i = MAX_RECORDS - 1; i < records.size(); i++) {
			remove(records.get(i).bookId);
		}
		resolver().insert(LastReadBookUris.BOOKCITYBOOK_URI, values);
	}

	public void remove(String bookId) {
		if (!TextUtils.isEmpty(bookId)) {
			resolver().delete(LastReadBookUris.BOOKCITYBOOK_URI, "bookid=? and userid=?",
					new String[] { bookId, UserSession.getUSER() });
		}
	}

	/**
	 * The current user's records, newest first.
	 */
	public List<BookListItem> getRecords() {
		return query(LastReadBookUris.BOOKCITYBOOK_URI);
	}

	/**
	 * Moves the records of the older import table into the shelf's records, once after an
	 * upgrade.
	 */
	public void importLastRead() {
		for (BookListItem item : query(LastReadBookUris.IMPORTBOOK_URI)) {
			addBook(item);
		}
	}

	private List<BookListItem> query(Uri uri) {
		List<BookListItem> list = new ArrayList<BookListItem>();
		Cursor cursor = null;
		try {
			cursor = resolver().query(uri, null, "userid=?",
					new String[] { UserSession.getUSER() }, "date desc");
			while (cursor != null && cursor.moveToNext()) {
				BookListItem item = new BookListItem();
				item.bookId = string(cursor, "bookid");
				item.name = string(cursor, "bookname");
				item.author = string(cursor, "bookauthor");
				item.bookStatus = string(cursor, "bookstatus");
				item.url = string(cursor, "url");
				item.cover = string(cursor, "pyname");
				item.icon = string(cursor, "icon");
				item.tag = string(cursor, "tag");
				item.date = cursor.getLong(cursor.getColumnIndex("date"));
				item.readCount = cursor.getInt(cursor.getColumnIndex("isread"));
				item.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				item.size = cursor.getLong(cursor.getColumnIndex("size"));
				list.add(item);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static String string(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value != null ? value : "";
	}

	private static ContentValues toValues(BookListItem item, String user) {
		ContentValues values = new ContentValues();
		values.put("bookid", item.bookId);
		values.put("bookname", item.name);
		values.put("bookauthor", item.author);
		values.put("bookstatus", item.bookStatus);
		values.put("url", item.url != null ? item.url : "");
		values.put("date", item.date);
		values.put("userid", user);
		values.put("pyname", item.cover);
		values.put("isread", item.readCount);
		values.put("icon", item.icon);
		values.put("sortid", item.sortId);
		values.put("size", item.size);
		values.put("tag", item.tag);
		return values;
	}
}
