package cn.velvinor.provider.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.note105.NoteContract;

import com.velvinor.readeriyd.ChapterData;
import com.velvinor.readeriyd.note.data.Note;

import java.util.List;

/**
 * Bookmarks, notes and the saved reading position of the text reader (the bookmark table of the
 * note105 provider, one file per user). type tells them apart: 0..2 bookmarks and notes, 100 PDF
 * bookmarks, 102 the reading position. FileCacheManager is the same store for the member shelf.
 */
public class BookmarkDatabase {
	private static BookmarkDatabase instance;

	public static synchronized BookmarkDatabase getInstance() {
		if (instance == null) {
			instance = new BookmarkDatabase();
		}
		return instance;
	}

	protected Uri uri() {
		return NoteContract.BOOKMARK_URI;
	}

	private ContentResolver resolver() {
		return ReadingJoyApp.iydSysApp.getContentResolver();
	}

	private Cursor query(String selection, String[] args, String order) {
		return resolver().query(uri(), null, selection, args, order);
	}

	private static ContentValues toValues(ChapterData data) {
		ContentValues values = new ContentValues();
		values.put("bookid", data.bookId);
		values.put("chapterid", data.chapterId != null ? data.chapterId : String.valueOf(data.chapterIndex));
		values.put("chaptername", data.chapterName);
		values.put("desc", data.desc == null ? "" : data.desc);
		values.put("type", data.type);
		values.put("chapteridcloud", data.chapterIdCloud);
		values.put("pointcloud", data.pointCloud);
		values.put("pointcloudend", data.point);
		values.put("selectstartpos", data.selectStartPos);
		values.put("length", data.length);
		values.put("remark", data.remark);
		return values;
	}

	/**
	 * Saves the place; with unique an existing row of the same book, type and point is replaced,
	 * and the book's reading position (type 102) whatever its point. Returns the row id, -1 when it
	 * fails.
	 */
	public long insertBookmark(ChapterData data, boolean unique, boolean sync) {
		if (unique && data.type == 102) {
			resolver().delete(uri(), "bookid=? AND type=102", new String[] { data.bookId });
		} else if (unique) {
			resolver().delete(uri(), "bookid=? AND type=? AND pointcloud=?",
					new String[] { data.bookId, String.valueOf(data.type), String.valueOf(data.pointCloud) });
		}
		Uri row = resolver().insert(uri(), toValues(data));
		return row == null ? -1 : Long.parseLong(row.getLastPathSegment());
	}

	/** Saves a note on the text from start to end of a chapter; answers its row id. */
	public String[] insertNote(Object note, String bookId, String chapterId, String chapterName, String text,
			long start, long end, int score, long point, int length, String type, List chapterIds, boolean done) {
		ContentValues values = new ContentValues();
		values.put("bookid", bookId);
		values.put("chapterid", chapterId);
		values.put("chaptername", chapterName);
		values.put("desc", text == null ? "" : text);
		values.put("type", 2);
		values.put("pointcloud", start);
		values.put("pointcloudend", end);
		values.put("selectstartpos", start);
		values.put("selectendpos", end);
		values.put("length", length);
		values.put("remark", note instanceof Note ? ((Note) note).remark : null);
		Uri row = resolver().insert(uri(), values);
		return new String[] { row == null ? "-1" : row.getLastPathSegment(), type };
	}

	/** The book's rows of this type (3: all its bookmarks and notes), newest first or oldest first. */
	public Cursor queryBookmarks(ChapterData data, int type, boolean newestFirst) {
		return query(type == 3 ? "bookid=? AND type<?" : "bookid=? AND type=?", new String[] { data.bookId, String.valueOf(type) },
				"localcreatetime " + (newestFirst ? "DESC" : "ASC"));
	}

	public Cursor queryBookmark(ChapterData data, int type, boolean newestFirst) {
		return queryBookmarks(data, type, newestFirst);
	}

	/** The book's bookmarks and notes whose point lies between from and to. */
	public Cursor queryRange(String bookId, long from, long to) {
		return query("bookid=? AND type<3 AND pointcloud>=? AND pointcloud<=?",
				new String[] { bookId, String.valueOf(from), String.valueOf(to) }, "pointcloud ASC");
	}

	public Cursor queryById(int id) {
		return query("id=?", new String[] { String.valueOf(id) }, null);
	}

	public Cursor queryAllBookmarks() {
		return query("type<2", null, "localcreatetime DESC");
	}

	public Cursor queryAllNotes() {
		return query("type=2", null, "localcreatetime DESC");
	}

	/** The remark of the row, or null. */
	public String getNote(int id) {
		Cursor c = queryById(id);
		String note = null;
		if (c != null) {
			if (c.moveToFirst()) {
				note = c.getString(c.getColumnIndex("remark"));
			}
			c.close();
		}
		return note;
	}

	public int setTag(int id, String remark) {
		ContentValues values = new ContentValues();
		values.put("remark", remark);
		return resolver().update(uri(), values, "id=?", new String[] { String.valueOf(id) });
	}

	/** Gives the book's row at this point the type (status) given. */
	public int updateStatus(ChapterData data, int type) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		return resolver().update(uri(), values, "bookid=? AND pointcloud=?",
				new String[] { data.bookId, String.valueOf(data.pointCloud) });
	}

	/** Marks the book's rows synced to the cloud or not (chapteridcloud kept, or cleared). */
	public int updateSyncState(String bookId, boolean synced) {
		ContentValues values = new ContentValues();
		values.put("length", synced ? 1 : 0);
		return resolver().update(uri(), values, "bookid=? AND type=102", new String[] { bookId });
	}

	/** Whether the book has a bookmark at this point. */
	public boolean contains(ChapterData data) {
		Cursor c = query("bookid=? AND type<3 AND pointcloud=?", new String[] { data.bookId, String.valueOf(data.pointCloud) }, null);
		if (c == null) {
			return false;
		}
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	public boolean deleteById(int id) {
		return resolver().delete(uri(), "id=?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Deletes every row of the book at this path (its id); true when some were deleted. */
	public boolean deleteByUrl(String url) {
		return resolver().delete(uri(), "bookid=?", new String[] { url }) > 0;
	}
}
