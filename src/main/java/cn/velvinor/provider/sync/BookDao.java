package cn.velvinor.provider.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookSummary;
import cn.velvinor.provider.BookDatabaseHelper;
import cn.velvinor.provider.BookUris;
import cn.velvinor.service.http.BookRecord;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.http.ChapterInfo3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bookshelf of the book city: the user's books (mybooks), their chapter lists (chapterlist),
 * shelf groups (tagList) and the links of books to their CM books (cmreaderList). Every row carries
 * the user id it belongs to, so each signed-in user sees only their own. BookDao2 is the same
 * shelf for members, kept in the subscription provider.
 */
public class BookDao {
	static final String BOOKS = "mybooks";
	static final String CHAPTERS = "chapterlist";
	static final String SORTS = "tagList";
	static final String CM_LINKS = "cmreaderList";
	/** Group of the books no group was chosen for. */
	static final String DEFAULT_TAG = "未分类";

	private static BookDatabaseHelper helper;
	private static Context helperContext;

	private static synchronized SQLiteDatabase db(Context context) {
		if (helper == null || helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			helper = new BookDatabaseHelper(helperContext, "bookcity", null, 27);
		}
		return helper.getWritableDatabase();
	}

	protected Cursor queryRows(Context context, String table, String selection, String[] args, String order) {
		return db(context).query(table, null, selection, args, null, null, order);
	}

	protected Uri insertRow(Context context, String table, ContentValues values) {
		long id = db(context).insert(table, null, values);
		return id < 0 ? null : Uri.withAppendedPath(BookUris.CONTENT_URI, table + "/" + id);
	}

	protected int updateRows(Context context, String table, ContentValues values, String selection, String[] args) {
		return db(context).update(table, values, selection, args);
	}

	protected int deleteRows(Context context, String table, String selection, String[] args) {
		return db(context).delete(table, selection, args);
	}

	private static long rowId(Uri uri) {
		return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
	}

	private static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 || c.isNull(i) ? "" : c.getString(i);
	}

	private static long num(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
	}

	// ---- books ----

	private static BookListItem toBook(Cursor c) {
		BookListItem book = new BookListItem();
		book.bookId = str(c, "bookid");
		book.name = str(c, "bookname");
		book.author = str(c, "bookauthor");
		book.bookStatus = str(c, "bookstatus");
		book.source = book.bookStatus;
		book.url = str(c, "url");
		book.date = num(c, "date");
		book.icon = str(c, "icon");
		book.sortId = (int) num(c, "sortid");
		book.size = num(c, "size");
		book.tag = str(c, "tag");
		book.remark = str(c, "comment");
		book.sortLetter = str(c, "sortLetter");
		book.cover = str(c, "pyname");
		book.readCount = (int) num(c, "isread");
		return book;
	}

	private static ContentValues toValues(String user, BookListItem book) {
		ContentValues values = new ContentValues();
		values.put("bookid", book.bookId);
		values.put("bookname", book.name == null ? "" : book.name);
		values.put("bookauthor", book.author);
		// A book collected from a page ("favor", "cmfavor") carries its origin in source.
		values.put("bookstatus", book.bookStatus == null || book.bookStatus.length() == 0 ? book.source : book.bookStatus);
		values.put("url", book.url == null ? "" : book.url);
		values.put("date", book.date != 0 ? book.date : System.currentTimeMillis());
		values.put("userid", user);
		values.put("icon", book.icon);
		values.put("sortid", book.sortId);
		values.put("size", book.size);
		values.put("tag", book.tag == null || book.tag.length() == 0 ? DEFAULT_TAG : book.tag);
		values.put("sortLetter", book.sortLetter);
		values.put("pyname", book.cover);
		values.put("isread", book.readCount);
		return values;
	}

	private List<BookListItem> books(Context context, String selection, String[] args) {
		List<BookListItem> list = new ArrayList<BookListItem>();
		Cursor c = queryRows(context, BOOKS, selection, args, "date DESC");
		if (c != null) {
			while (c.moveToNext()) {
				list.add(toBook(c));
			}
			c.close();
		}
		return list;
	}

	/** The user's book with this id, or null. */
	public BookListItem queryBook(Context context, String bookId, String user) {
		List<BookListItem> list = books(context, "bookid=? AND userid=?", new String[] { bookId, user });
		return list.isEmpty() ? null : list.get(0);
	}

	public BookListItem queryByPath(Context context, String path, String user) {
		List<BookListItem> list = books(context, "url=? AND userid=?", new String[] { path, user });
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean hasBook(Context context, String bookId, String user) {
		return queryBook(context, bookId, user) != null;
	}

	/** The user's books, last opened first. */
	public List<BookListItem> queryBooks(Context context, String user) {
		return books(context, "userid=?", new String[] { user });
	}

	/** The user's books read from the book city (url is a web address or empty). */
	public List<BookListItem> getCloudBooks(Context context, String user) {
		return books(context, "userid=? AND (url='' OR url LIKE 'http%')", new String[] { user });
	}

	/** The user's books imported from files on the device (not from the net disk folder). */
	public List<BookListItem> getLocalImportBooks(Context context, String user) {
		return books(context, "userid=? AND url<>'' AND url NOT LIKE 'http%' AND url NOT LIKE ?",
				new String[] { user, AppStoragePaths.diskBookDir + "%" });
	}

	/** The user's books downloaded from a cloud disk into the disk book folder. */
	public List<BookListItem> getNetDiskBooks(Context context, String user) {
		return books(context, "userid=? AND url LIKE ?", new String[] { user, AppStoragePaths.diskBookDir + "%" });
	}

	/** The user's books of the shelf group named tag. */
	public List<BookListItem> getBooksByTag(Context context, String user, String tag) {
		return books(context, "userid=? AND tag=?", new String[] { user, tag });
	}

	/** The book's link to its CM book, null when it has none. */
	public BookSummary queryBookSummary(Context context, String bookId, String user) {
		Cursor c = queryRows(context, CM_LINKS, "bookId=? AND userId=?", new String[] { bookId, user }, null);
		BookSummary summary = null;
		if (c != null) {
			if (c.moveToFirst()) {
				summary = new BookSummary();
				summary.bookId = bookId;
				summary.cmBookId = str(c, "cmBookId");
			}
			c.close();
		}
		return summary;
	}

	/** Drops the book that the store recommended onto the shelf. */
	public int deleteRecommend(Context context, String bookId, String user) {
		return deleteRows(context, "recommendList", "bookId=? AND userid=?", new String[] { bookId, user });
	}

	public int getCloudBookCount(Context context, String user) {
		return getCloudBooks(context, user).size();
	}

	public int getLocalBookCount(Context context, String user) {
		return getLocalImportBooks(context, user).size();
	}

	public List<String> getBookIds(Context context, String user) {
		List<String> ids = new ArrayList<String>();
		for (BookListItem book : queryBooks(context, user)) {
			ids.add(book.bookId);
		}
		return ids;
	}

	/** Adds the book to the user's shelf, or rewrites it when it is there; -1 when it fails. */
	public long insertBook(Context context, String user, BookListItem book) {
		if (hasBook(context, book.bookId, user)) {
			return updateBook(context, user, book);
		}
		return rowId(insertRow(context, BOOKS, toValues(user, book)));
	}

	public int updateBook(Context context, String user, BookListItem book) {
		return updateRows(context, BOOKS, toValues(user, book), "bookid=? AND userid=?", new String[] { book.bookId, user });
	}

	/**
	 * Puts the book on the shelf at this time (its last open time): the row's date is set, and a
	 * row that is not there yet is added with the book id as name. Returns the row count or id, -1
	 * when it fails.
	 */
	public long insertBook(Context context, String date, String bookId, String user) {
		return insertBookWithType(context, date, null, bookId, user);
	}

	/** As insertBook, and marks the book with the type (kept in its comment). */
	public long insertBookWithType(Context context, String date, String type, String bookId, String user) {
		ContentValues values = new ContentValues();
		values.put("date", Long.valueOf(date));
		if (type != null) {
			values.put("comment", type);
		}
		int n = updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { bookId, user });
		if (n > 0) {
			return n;
		}
		values.put("bookid", bookId);
		values.put("bookname", bookId);
		values.put("url", "");
		values.put("userid", user);
		values.put("tag", DEFAULT_TAG);
		return rowId(insertRow(context, BOOKS, values));
	}

	/** Records a shared book under its name and share type. */
	public long addRecord(Context context, int type, String name, String bookId, String user) {
		long result = insertBookWithType(context, String.valueOf(System.currentTimeMillis()), String.valueOf(type), bookId, user);
		ContentValues values = new ContentValues();
		values.put("bookname", name);
		updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { bookId, user });
		return result;
	}

	/** Renames the book: its name, sort letter and pinyin. */
	public int insert(Context context, String name, String sortLetter, String pinyin, String bookId, String user) {
		ContentValues values = new ContentValues();
		values.put("bookname", name);
		values.put("sortLetter", sortLetter);
		values.put("pyname", pinyin);
		return updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { bookId, user });
	}

	/** Passes the user's book to the user given as tag, in the book's own group. */
	public int updateBookTag(Context context, String user, String tag, BookListItem book) {
		ContentValues values = new ContentValues();
		values.put("userid", tag);
		values.put("tag", book.tag);
		return updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { book.bookId, user });
	}

	public int updateCover(Context context, String icon, String bookId, String user) {
		ContentValues values = new ContentValues();
		values.put("icon", icon);
		return updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { bookId, user });
	}

	/** Sets the book's read state ("1" read to its end). */
	public int updateStatus(Context context, String status, String bookId, String user) {
		ContentValues values = new ContentValues();
		values.put("isread", status);
		return updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { bookId, user });
	}

	/** The book's status as the store gave it (e.g. CM_ENDED, CM_SERIALIZED), "" when unknown. */
	public String queryStatus(Context context, String bookId, String user) {
		BookListItem book = queryBook(context, bookId, user);
		return book == null ? "" : book.bookStatus;
	}

	/** Marks the book as a favourite (star level 1); null when the book is not on the shelf. */
	public Integer addFavorite(Context context, String bookId, String user) {
		return setStar(context, 1, bookId, user);
	}

	public Integer removeFavorite(Context context, String bookId, String user) {
		return setStar(context, 0, bookId, user);
	}

	private Integer setStar(Context context, int star, String bookId, String user) {
		ContentValues values = new ContentValues();
		values.put("starlevel", star);
		int n = updateRows(context, BOOKS, values, "bookid=? AND userid=?", new String[] { bookId, user });
		return n > 0 ? Integer.valueOf(n) : null;
	}

	/** Takes the book off the shelf of this type ("1" the books added by id). */
	public int deleteBook(Context context, String type, String bookId, String user) {
		return deleteRows(context, BOOKS, "bookid=? AND userid=? AND comment=?", new String[] { bookId, user, type });
	}

	/** Takes the book off the shelf with its chapter list. */
	public int deleteBook(Context context, String bookId, String user) {
		deleteSyncedByBook(context, bookId, user);
		return deleteByBook(context, bookId, user);
	}

	public int deleteByBook(Context context, String bookId, String user) {
		return deleteRows(context, BOOKS, "bookid=? AND userid=?", new String[] { bookId, user });
	}

	/** Drops the chapter list fetched for the book. */
	public int deleteSyncedByBook(Context context, String bookId, String user) {
		return clearChapters(context, bookId, user);
	}

	/** Whether the store has new chapters for the book that were not read yet. */
	public Boolean isUpdateBook(Context context, String bookId, String user) {
		return hasBook(context, bookId, user) && BookDbHelper.getInstance().getUnreadCount(bookId) > 0;
	}

	/** Records the book's link to its CM book (cmreaderList). */
	public void insertBookSummary(Context context, BookSummary summary) {
		String user = cn.velvinor.user.UserSession.getUSER();
		deleteRows(context, CM_LINKS, "bookId=? AND userId=?", new String[] { summary.bookId, user });
		ContentValues values = new ContentValues();
		values.put("bookId", summary.bookId);
		values.put("cmBookId", summary.cmBookId);
		values.put("userId", user);
		insertRow(context, CM_LINKS, values);
	}

	/** Records the book's open time (its place in the shelf's reading order), as insertBook does; no CM link. */
	public long insertBookAssociation(Context context, String date, String bookId, String user) {
		return insertBook(context, date, bookId, user);
	}

	// ---- chapters ----

	private static ContentValues chapterValues(String user, String bookId, String chapterId, int order, String name,
			int down, int free, int packOrder, float fee, String cmBookId, String cmChapterId) {
		ContentValues values = new ContentValues();
		values.put("bookid", bookId);
		values.put("chapterid", chapterId);
		values.put("orderid", order);
		values.put("name", name == null ? "" : name);
		values.put("isdown", down);
		values.put("isfree", free);
		values.put("packorder", packOrder);
		values.put("fee", fee);
		values.put("userid", user);
		values.put("cmBookId", cmBookId);
		values.put("cmChapterId", cmChapterId);
		return values;
	}

	/** Replaces the book's chapter list with these chapters (ChapterInfo2 or ChapterInfo3). */
	public void insertChapterList(Context context, String user, String bookId, List chapters) {
		clearChapters(context, bookId, user);
		for (Object o : chapters) {
			if (o instanceof ChapterInfo2) {
				ChapterInfo2 ch = (ChapterInfo2) o;
				insertRow(context, CHAPTERS, chapterValues(user, bookId, ch.chapterId, ch.order, ch.name, ch.downloaded,
						ch.isFree, ch.packOrder, ch.price, ch.cmBookId, ch.cmChapterId));
			} else if (o instanceof ChapterInfo3) {
				ChapterInfo3 ch = (ChapterInfo3) o;
				insertRow(context, CHAPTERS, chapterValues(user, bookId, ch.chapterId, ch.order, ch.name, ch.downloaded,
						ch.isFree, ch.packOrder, ch.price, "", ""));
			}
		}
	}

	public void insertChapterList(Context context, String user, String bookId, ChapterInfo2[] chapters) {
		insertChapterList(context, user, bookId, Arrays.asList(chapters));
	}

	public void insertChapterList(Context context, String user, String bookId, ChapterInfo3[] chapters) {
		insertChapterList(context, user, bookId, Arrays.asList(chapters));
	}

	private Cursor chapters(Context context, String bookId, String user) {
		return queryRows(context, CHAPTERS, "bookid=? AND userid=?", new String[] { bookId, user }, "orderid ASC");
	}

	/** The book's chapter list in order, as ChapterInfo3. */
	public List<ChapterInfo3> queryChapters(Context context, String bookId, String user) {
		List<ChapterInfo3> list = new ArrayList<ChapterInfo3>();
		Cursor c = chapters(context, bookId, user);
		if (c != null) {
			while (c.moveToNext()) {
				ChapterInfo3 ch = new ChapterInfo3();
				ch.chapterId = str(c, "chapterid");
				ch.order = (int) num(c, "orderid");
				ch.name = str(c, "name");
				ch.downloaded = (int) num(c, "isdown");
				ch.cached = ch.downloaded;
				ch.isFree = (int) num(c, "isfree");
				ch.packOrder = (int) num(c, "packorder");
				ch.price = c.getFloat(c.getColumnIndex("fee"));
				list.add(ch);
			}
			c.close();
		}
		return list;
	}

	/** The book's chapter list in order, as ChapterInfo2. */
	public List<ChapterInfo2> queryChapterList(Context context, String bookId, String user) {
		List<ChapterInfo2> list = new ArrayList<ChapterInfo2>();
		Cursor c = chapters(context, bookId, user);
		if (c != null) {
			while (c.moveToNext()) {
				ChapterInfo2 ch = new ChapterInfo2();
				ch.bookId = bookId;
				ch.chapterId = str(c, "chapterid");
				ch.order = (int) num(c, "orderid");
				ch.name = str(c, "name");
				ch.downloaded = (int) num(c, "isdown");
				ch.cached = ch.downloaded;
				ch.isFree = (int) num(c, "isfree");
				ch.freeFlag = ch.isFree;
				ch.packOrder = (int) num(c, "packorder");
				ch.price = c.getFloat(c.getColumnIndex("fee"));
				ch.cmBookId = str(c, "cmBookId");
				ch.cmChapterId = str(c, "cmChapterId");
				list.add(ch);
			}
			c.close();
		}
		return list;
	}

	public int clearChapters(Context context, String bookId, String user) {
		return deleteRows(context, CHAPTERS, "bookid=? AND userid=?", new String[] { bookId, user });
	}

	public int deleteChapter(Context context, String chapterId, String bookId, String user) {
		return deleteRows(context, CHAPTERS, "chapterid=? AND bookid=? AND userid=?", new String[] { chapterId, bookId, user });
	}

	/**
	 * Marks the chapter saved at this path as downloaded: the path ends in
	 * ".../{bookId}/{chapterId}".
	 */
	public int saveDownloadedChapter(Context context, String path, String user) {
		java.io.File file = new java.io.File(path);
		String chapterId = file.getName();
		String bookId = file.getParentFile() == null ? "" : file.getParentFile().getName();
		ContentValues values = new ContentValues();
		values.put("isdown", 1);
		return updateRows(context, CHAPTERS, values, "chapterid=? AND bookid=? AND userid=?", new String[] { chapterId, bookId, user });
	}

	// ---- shelf groups ----

	private List<BookRecord> sorts(Context context, String selection, String[] args) {
		List<BookRecord> list = new ArrayList<BookRecord>();
		Cursor c = queryRows(context, SORTS, selection, args, "cDate ASC");
		if (c != null) {
			while (c.moveToNext()) {
				BookRecord rec = new BookRecord();
				rec.localId = str(c, "cDate");
				rec.addTime = rec.localId;
				rec.name = str(c, "name");
				rec.userId = str(c, "userid");
				rec.sortId = str(c, "serverId");
				list.add(rec);
			}
			c.close();
		}
		return list;
	}

	public List<BookRecord> getAllBookRecords(Context context, String user) {
		return sorts(context, "userid=?", new String[] { user });
	}

	/** The number of the user's books in the group of this name. */
	public int getBookRecordsByGroup(Context context, String user, String name) {
		return books(context, "userid=? AND tag=?", new String[] { user, name }).size();
	}

	public Uri insertSort(Context context, BookRecord rec) {
		ContentValues values = new ContentValues();
		values.put("name", rec.name);
		values.put("cDate", rec.localId);
		values.put("userid", rec.userId);
		values.put("serverId", rec.sortId == null || rec.sortId.length() == 0 ? 0 : Integer.parseInt(rec.sortId));
		return insertRow(context, SORTS, values);
	}

	public int deleteSort(Context context, String localId, String user) {
		return deleteRows(context, SORTS, "cDate=? AND userid=?", new String[] { localId, user });
	}

	public int updateSortName(Context context, String name, String localId, String user) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return updateRows(context, SORTS, values, "cDate=? AND userid=?", new String[] { localId, user });
	}

	public int updateSortIdByName(Context context, String serverId, String name, String user) {
		ContentValues values = new ContentValues();
		values.put("serverId", serverId);
		return updateRows(context, SORTS, values, "name=? AND userid=?", new String[] { name, user });
	}

	/** The server id of the group of this name, -1 when there is none. */
	public int getSortId(Context context, String name) {
		List<BookRecord> list = sorts(context, "name=? AND userid=?", new String[] { name, cn.velvinor.user.UserSession.getUSER() });
		return list.isEmpty() ? -1 : Integer.parseInt(list.get(0).sortId);
	}

	/**
	 * The shelf position (sortid) of a book at this path: the one of the book already stored there,
	 * else one past the highest position on the shelf.
	 */
	public String getSortId(String path) {
		Context context = ReadingJoyApp.iydSysApp;
		Cursor c = queryRows(context, BOOKS, "url=?", new String[] { path }, null);
		long id = -1;
		if (c != null) {
			if (c.moveToFirst()) {
				id = num(c, "sortid");
			}
			c.close();
		}
		if (id < 0) {
			c = queryRows(context, BOOKS, null, null, "sortid DESC");
			id = 1;
			if (c != null) {
				if (c.moveToFirst()) {
					id = num(c, "sortid") + 1;
				}
				c.close();
			}
		}
		return String.valueOf(id);
	}

	public boolean hasSortId(Context context, int serverId) {
		return !sorts(context, "serverId=?", new String[] { String.valueOf(serverId) }).isEmpty();
	}

	public boolean hasSortName(Context context, String name) {
		return !sorts(context, "name=? AND userid=?", new String[] { name, cn.velvinor.user.UserSession.getUSER() }).isEmpty();
	}

	public String findSortLocalId(Context context, int serverId) {
		List<BookRecord> list = sorts(context, "serverId=?", new String[] { String.valueOf(serverId) });
		return list.isEmpty() ? null : list.get(0).localId;
	}

	/** Moves the user's books of the group with this local id into the group named name. */
	public int updateBooksSort(Context context, String localId, String name, String user) {
		List<BookRecord> list = sorts(context, "cDate=? AND userid=?", new String[] { localId, user });
		if (list.isEmpty()) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("tag", name);
		return updateRows(context, BOOKS, values, "tag=? AND userid=?", new String[] { list.get(0).name, user });
	}
}
