/*
 * Lazily creates one shared helper for search.db at version 1, holding three tables with identical
 * columns.
 */
package cn.velvinor.provider.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDatabaseHelper extends SQLiteOpenHelper {

	private static int DATABASE_VERSION;
	private static SearchDatabaseHelper instance;

	static {
		DATABASE_VERSION = 1;
	}

	private SearchDatabaseHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory cursorfactory, int version) {
		super(context, name, cursorfactory, version);
	}

	/**
	 * Later calls return the first instance, whatever context they pass.
	 */
	public static SearchDatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new SearchDatabaseHelper(context, "search.db", null, DATABASE_VERSION);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		// A plain CREATE TABLE suffices because SQLiteOpenHelper calls onCreate only when the
		// database is first created.
		sqlitedatabase.execSQL("CREATE TABLE searchContent_recomm(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);");
		sqlitedatabase.execSQL("CREATE TABLE searchContent_hot(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);");
		sqlitedatabase.execSQL("CREATE TABLE searchContent_search(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);");
	}

	/**
	 * With no steps here, raising DATABASE_VERSION leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
	}
}
