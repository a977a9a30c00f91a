/*
 * Keeps one SQLite database per user, with a bookmark table and a bookmark image table.
 * getInstance builds the file name from the current user and keeps one helper until that name
 * changes. onCreate makes both tables. onUpgrade either drops and recreates the bookmarks for
 * versions below 5, or moves version 5 rows into the new schema.
 */
package cn.velvinor.provider.webreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserSession;

public class BookmarkDatabase extends SQLiteOpenHelper {

	private final String bookmarkTableSql = "CREATE TABLE IF NOT EXISTS web_bookmark (_id INTEGER PRIMARY KEY,"
			+ "book_id TEXT,book_name TEXT,chapter_id TEXT,chapter_name TEXT,_type INTEGER,_lable TEXT,_note TEXT,_note_type TEXT,_note_operateid TEXT,_note_color TEXT,_note_start INTEGER,_note_end INTEGER,"
			+ "[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,_percent TEXT,pointcloudend INTEGER,pointcloud INTEGER,selectstartpos INTEGER,selectendpos INTEGER,length INTEGER DEFAULT '0',_rich_keyword TEXT,_rich_keyword_online TEXT DEFAULT '')";

	private final String imageTableSql = "CREATE TABLE IF NOT EXISTS web_bookmark_image (_id INTEGER PRIMARY KEY,book_id TEXT"
			+ ",note_operateid TEXT,image_action TEXT,image_name TEXT,image_local_url TEXT DEFAULT '',image_remote_url TEXT DEFAULT '',unique(image_name,image_action,note_operateid))";

	/**
	 * Name of the file the cached helper was opened for; each getInstance call compares against
	 * it.
	 */
	static String currentDbName;

	private static BookmarkDatabase instance;

	// One database per user; a new helper is created when the user changes
	static synchronized BookmarkDatabase getInstance(Context context) {

		String dbName = UserSession.getUSER() + "webreader" + ".db";
		if (!dbName.equals(currentDbName)) {
			// When the user changes, the old helper is dropped, so the check below opens the new
			// user's file.
			instance = null;
		}
		currentDbName = dbName;
		if (instance == null) {
			// Version 6 is the schema that bookmarkTableSql describes; older files go through
			// onUpgrade.
			instance = new BookmarkDatabase(context, currentDbName, null, 6);
		}
		return instance;
	}

	private BookmarkDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(bookmarkTableSql);
		db.execSQL(imageTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int n) {

		// Rows from these versions are lost. onCreate also adds the image table if it is missing,
		// because both statements use IF NOT EXISTS.
		if (old < 5) {
			db.execSQL("DROP TABLE IF EXISTS web_bookmark");
			onCreate(db);
		} else if (old == 5) {
			// Rebuild the table and fill the new keyword columns from _lable
			String field = "book_id,book_name,chapter_id,chapter_name,_type,_lable,_note,_note_type,_note_operateid,_note_color,_note_start,_note_end,[localcreatetime],_percent,pointcloudend ,pointcloud ,selectstartpos ,selectendpos ,length";
			// Renaming first keeps the old rows while the new schema takes the original table
			// name.
			db.execSQL("ALTER TABLE web_bookmark RENAME TO web_bookmark_temp");
			db.execSQL(bookmarkTableSql);
			// The 19 shared columns are copied as they are, and both _rich_keyword and
			// _rich_keyword_online get the row's old _lable value.
			db.execSQL("insert into web_bookmark (" + field + ",_rich_keyword,_rich_keyword_online" + ") select "
					+ field + ",_lable,_lable from web_bookmark_temp");
			db.execSQL("DROP TABLE web_bookmark_temp");
			db.execSQL(imageTableSql);
		}

	}

}
