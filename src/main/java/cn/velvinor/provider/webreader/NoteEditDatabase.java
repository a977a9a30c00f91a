/*
 * Keeps one SQLite database per user, with two note edit tables. getInstance compares the current
 * user's file name with the cached helper's database name and creates a new helper when they
 * differ. onUpgrade only reruns onCreate. Because of IF NOT EXISTS, that adds any missing table
 * but leaves existing tables and their columns unchanged.
 */
package cn.velvinor.provider.webreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserSession;

public class NoteEditDatabase extends SQLiteOpenHelper {
	
	private final String noteEditTableSql = "CREATE TABLE IF NOT EXISTS [bookNoteEdit] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			        +"[bookId] VARCHAR  NOT NULL,[clientId] VARCHAR DEFAULT '0' ,[serverId] VARCHAR DEFAULT '0' ,"
			        +"[htmlPath] VARCHAR ,[bookname] VARCHAR NOT NULL,[eidtDate] LONG ,[cloudPath] VARCHAR  ,[isUpload] VARCHAR  DEFAULT '0' )";
	
	/**
	 * This table has the same columns as bookNoteEdit plus doAction, which records the action for
	 * each row.
	 */
	private final String noteEditActionTableSql = "CREATE TABLE IF NOT EXISTS [bookNoteEditAction] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
	        +"[bookId] VARCHAR  NOT NULL,[clientId] VARCHAR DEFAULT '0' ,[serverId] VARCHAR DEFAULT '0' ,"
	        +"[htmlPath] VARCHAR ,[bookname] VARCHAR NOT NULL,[eidtDate] LONG ,[cloudPath] VARCHAR  ,[doAction] VARCHAR  ,[isUpload] VARCHAR  DEFAULT '0' )";
	
	private static NoteEditDatabase instance;
	
	static NoteEditDatabase getInstance(Context context)
    {
		
		// A new helper is created whenever the current user's database name differs from the
		// one in use.
		String dbName = UserSession.getUSER() + "webreaderedit" + ".db";
        // getDatabaseName returns the name passed to the constructor, so the cached helper itself
        // tells which user's file it opens.
        if(instance == null || !dbName.equals(instance.getDatabaseName())) {
        	// Version 2; any older file only gets missing tables added through onUpgrade.
        	instance = new NoteEditDatabase(context, dbName, 2);
        }        
        return instance;
    }
    
	private NoteEditDatabase(Context context, String name, int version) {
		super(context, name, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(noteEditTableSql);
		db.execSQL(noteEditActionTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int n) {
		onCreate(db);
	}

}
