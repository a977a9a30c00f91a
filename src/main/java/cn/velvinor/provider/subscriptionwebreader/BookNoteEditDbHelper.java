/*
 * Opens a per-user SQLite file that holds the bookNoteEdit table and hands out one shared helper
 * for it. getInstance builds the file name from the current user and replaces the cached helper
 * when that name changes, so callers should fetch it again after a user switch instead of keeping
 * an old reference.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserSession;

public class BookNoteEditDbHelper extends SQLiteOpenHelper {
	private static BookNoteEditDbHelper instance;
	/**
	 * IF NOT EXISTS lets onUpgrade run this statement again without failing on a table that is
	 * already there; existing rows and columns are left as they are.
	 */
	private final String createTableSql ="CREATE TABLE IF NOT EXISTS [bookNoteEdit] ("+
"[_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"+
"[bookId] VARCHAR  NULL,"+
"[clientId] VARCHAR DEFAULT '0' ,"+
"[serverId] VARCHAR DEFAULT '0' ,"+
"[htmlPath] VARCHAR  NOT NULL,"+
"[bookname] VARCHAR NOT NULL,"+
"[eidtDate] LONG ,"+
"[cloudPath] VARCHAR  ,"+
"[isUpload] VARCHAR   )";
	public BookNoteEditDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
	/**
	 * A new helper is created whenever the current user's file name differs from the one in use.
	 */
	public static BookNoteEditDbHelper getInstance(Context context) {
		String name = UserSession.getUSER()+"subscriptionwebreaderedit.db";
		if (instance == null || !name.equals(instance.getDatabaseName())) {
			instance = new BookNoteEditDbHelper(context, name,
						1);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
