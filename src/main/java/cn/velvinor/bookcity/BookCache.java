/*
 * Keeps BookInfo objects in one lazily created, process-wide map keyed by book id plus the current
 * user. getInstance and getCache each create their object on first use. putBook and getBook both
 * build keys with buildKey, so a book cached under one user is not found once
 * UserSession.getUSER() returns another.
 */
package cn.velvinor.bookcity;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.user.UserSession;

public class BookCache {
	private static BookCache instance = null;

	Map cache = null;

	private BookCache() {
	}

	/**
	 * Key format is bookid, "#", user; for example book "42" for user "u1" gives "42#u1".
	 */
	private String buildKey(String bookid) {
		return ((new StringBuilder()).append(bookid).append("#").append(UserSession.getUSER()).toString());
	}

	public static BookCache getInstance() {
		if (instance == null)
			instance = new BookCache();
		return instance;
	}

	private Map getCache() {
		if (cache == null)
			cache = new HashMap();
		return cache;
	}

	public cn.velvinor.service.http.BookInfo getBook(String bookid) {
		cn.velvinor.service.http.BookInfo book = null;
		// A null or empty id returns null without touching the map.
		if (bookid != null && bookid.length() > 0)
			book = (cn.velvinor.service.http.BookInfo) getCache().get(buildKey(bookid));
		return book;
	}

	public void putBook(cn.velvinor.service.http.BookInfo book) {
		// Books without an id are skipped; a second put for the same id and user replaces the
		// earlier entry.
		if (book != null && book.bookId != null && book.bookId.length() > 0)
			getCache().put(buildKey(book.bookId), book);
	}
}
