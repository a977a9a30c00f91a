/*
 * Creates and upgrades the per-user web_bookmark database at schema version 6, keeping one helper
 * for each user file. getInstance compares the current user's file name with the static dbName,
 * drops the cached helper when they differ, and records the new name. The provider later reads
 * that name to register the database.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserSession;

public class SubscriptionWebReaderDbHelper extends SQLiteOpenHelper {

	private final String createTableSql ="CREATE TABLE web_bookmark (_id INTEGER PRIMARY KEY,book_id TEXT,book_name TEXT,chapter_id TEXT,chapter_name TEXT,_type INTEGER,_lable TEXT,_note TEXT,_note_type TEXT,_note_operateid TEXT,_note_color TEXT,_note_start INTEGER,_note_end INTEGER,[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,_percent TEXT,pointcloudend INTEGER,pointcloud INTEGER,selectstartpos INTEGER,selectendpos INTEGER,length INTEGER DEFAULT '0',_rich_keyword TEXT,_rich_keyword_online TEXT DEFAULT '')";
	private static SubscriptionWebReaderDbHelper instance;
	static String dbName="subscriptionWebreader.db";
	private SubscriptionWebReaderDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance=this;
	}

	static SubscriptionWebReaderDbHelper getInstance(Context context) {
		String db_name = UserSession.getUSER()
				+ "subscriptionWebreader.db";
		if(!db_name.equals(dbName))
		{
			instance=null;
		}
		dbName=db_name;
		if (instance == null) {
			instance = new SubscriptionWebReaderDbHelper(context, dbName,
					null, 6);
			
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Files older than version 5 lose all their bookmarks, because the table is dropped and
		// rebuilt empty.
		if(oldVersion<5)
		{
			db.execSQL("DROP TABLE IF EXISTS "+"web_bookmark");
			onCreate(db);
		}
		else if(oldVersion==5)
		{
			//从版本5升级：重建表，并将_lable复制到_rich_keyword和_rich_keyword_online列
			String tableName="web_bookmark";
			db.execSQL("ALTER TABLE "+tableName+" RENAME TO "+tableName+"_temp");
			db.execSQL(createTableSql);
			String oldColumn="book_id,book_name,chapter_id,chapter_name,_type,_lable,_note,_note_type,_note_operateid,_note_color,_note_start,_note_end,[localcreatetime],_percent,pointcloudend ,pointcloud ,selectstartpos ,selectendpos ,length,_rich_keyword,_rich_keyword_online";
			// indexOf cuts the list just before _rich_keyword, so the select reads the first 19
			// columns unchanged and then reads _lable twice; a row whose _lable is abc gets abc in
			// both new keyword columns. _id is not listed, so each copied row receives its id on
			// insert.
			db.execSQL("insert into "+tableName+" ("+oldColumn+") select "+oldColumn.substring(0, oldColumn.indexOf("_rich_keyword"))+"_lable,_lable"+" from "+tableName+"_temp");
			db.execSQL("DROP TABLE "+tableName+"_temp");
		}
	}
}
