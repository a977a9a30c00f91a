package cn.velvinor.provider.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserSession;

/**
 * The per-user cloud sync database: one table per CloudContract URI, named by its path, with the
 * columns (and their spelling) that CloudSyncDao writes and its callers read.
 */
public class CloudDbHelper extends SQLiteOpenHelper {

	static final String[] TABLES = { "bookaction", "bookstate", "bookurl", "nameditem", "note",
			"readingprogress", "resource", "setting", "version" };

	private static final String[] COLUMNS = {
			"userId TEXT,bookId TEXT,localValue TEXT,cloudValue TEXT,action TEXT",
			"id TEXT,state TEXT,cdate TEXT,curUserId TEXT",
			"userid TEXT,bookid TEXT,url TEXT",
			"userid TEXT,id TEXT,name TEXT,action TEXT,issync INTEGER,version INTEGER,color TEXT,background TEXT",
			"userid TEXT,clientUUID TEXT,serverUUID TEXT,bookmarkIdRef TEXT,bookId TEXT,resourceName TEXT,"
					+ "chapterId TEXT,chapterName TEXT,action TEXT,startOffset LONG,endOffset LONG,keyword TEXT,"
					+ "richKeyword TEXT,createDate LONG,type INTEGER,color TEXT,alpha TEXT,comment TEXT,"
					+ "operateId TEXT,noteStart INTEGER,noteEnd INTEGER,percent FLOAT",
			"userid TEXT,bookId TEXT,resourceName TEXT,chapterId TEXT,chapterName TEXT,chapterPoint LONG,"
					+ "percent FLOAT,type INTEGER,desc TEXT,createTime LONG,action TEXT",
			"userid TEXT,resId TEXT,resName TEXT,sortId INTEGER,sortName TEXT,action TEXT,path TEXT",
			"userid TEXT,name TEXT,oldvalue TEXT,newvalue TEXT",
			"userid TEXT,name TEXT,version INTEGER" };

	private static CloudDbHelper instance;
	/** The file in use, for example "u1cloud.db"; the provider registers the database under it. */
	static String dbName = "cloud.db";

	private CloudDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/** A new helper is built whenever the session user, and so the file name, changes. */
	static CloudDbHelper getInstance(Context context) {
		String name = UserSession.getUSER() + "cloud.db";
		if (instance == null || !name.equals(dbName)) {
			dbName = name;
			instance = new CloudDbHelper(context, dbName, 1);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < TABLES.length; i++) {
			db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMNS[i] + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
