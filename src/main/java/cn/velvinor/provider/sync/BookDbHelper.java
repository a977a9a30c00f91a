package cn.velvinor.provider.sync;

import android.content.SharedPreferences;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.ChapterInfo3;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The update marks of the signed-in user's shelf books: how many new chapters the store reported
 * for a book since it was last opened, and the latest chapter's title. A book is marked while its
 * count is above 0; opening it clears the mark.
 */
public class BookDbHelper {
	private static BookDbHelper instance;

	public static synchronized BookDbHelper getInstance() {
		if (instance == null) {
			instance = new BookDbHelper();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return ReadingJoyApp.iydSysApp.getSharedPreferences("bookupdate", 0);
	}

	private static String key(String bookId) {
		return UserSession.getUSER() + "|" + bookId;
	}

	/** Records the update count (a number as text) and latest title the store gave for the book. */
	public void updateBook(String bookId, String chapterTitle, String count) {
		int n;
		try {
			n = Integer.parseInt(count);
		} catch (Exception e) {
			n = 0;
		}
		prefs().edit().putInt(key(bookId), n).putString(key(bookId) + "|title", chapterTitle).commit();
	}

	public int getUnreadCount(String bookId) {
		return prefs().getInt(key(bookId), 0);
	}

	public boolean isMarked(String bookId) {
		return getUnreadCount(bookId) > 0;
	}

	public void clearMark(String bookId) {
		prefs().edit().remove(key(bookId)).remove(key(bookId) + "|title").commit();
	}

	/** The ids of the user's books that are marked. */
	public List<String> getBookIds() {
		List<String> ids = new ArrayList<String>();
		String prefix = UserSession.getUSER() + "|";
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			if (e.getKey().startsWith(prefix) && e.getValue() instanceof Integer && (Integer) e.getValue() > 0) {
				ids.add(e.getKey().substring(prefix.length()));
			}
		}
		return ids;
	}

	public boolean hasBook(String bookId) {
		return new BookDao().hasBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
	}

	/** The percentage of the book's chapters that are downloaded. */
	public int getProgress(String bookId) {
		List<ChapterInfo3> chapters = new BookDao().queryChapters(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		if (chapters.isEmpty()) {
			return 0;
		}
		int done = 0;
		for (ChapterInfo3 ch : chapters) {
			done += ch.downloaded == 1 ? 1 : 0;
		}
		return done * 100 / chapters.size();
	}
}
