/*
 * Creates and upgrades the SQLite database file "knowledge", which holds five independent tables.
 * The constructor builds one CREATE TABLE statement per table from the KnowledgeContract names and
 * keeps them in final fields. onCreate runs all five on a fresh database, and onUpgrade drops
 * every table before calling onCreate again. A single instance is handed out through getInstance,
 * which KnowledgeProvider calls from createHelper.
 */
package cn.velvinor.provider.knowledge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KnowledgeDbHelper extends SQLiteOpenHelper {

	/**
	 * Shared by every caller of getInstance. It is created on the first call and kept for the life
	 * of the process.
	 */
	private static KnowledgeDbHelper instance;
	private final String createAttentionSql;
	private final String createFavoriteSql;
	private final String createHotSql;
	private final String createLatestSql;
	private final String createTagSql;

	/**
	 * Private, so instances come only from getInstance. The SQL strings are built here once and
	 * run only later, when SQLiteOpenHelper decides the database must be created.
	 */
	private KnowledgeDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databaseName, factory, version);
		// Attention, favorite, hot and latest share this layout. SQLite does not enforce varchar
		// lengths, so the sizes only give the columns TEXT affinity.
		this.createAttentionSql = "CREATE TABLE " + KnowledgeContract.AttentionContract.TABLE_NAME +
								" (" + KnowledgeContract.AttentionContract._ID + " INTEGER primary key autoincrement," +
								KnowledgeContract.AttentionContract.ID + " varchar(300)," +
								KnowledgeContract.AttentionContract.CONTENT + " varchar(300)," +
								KnowledgeContract.AttentionContract.USERID + " varchar(50)," +
								KnowledgeContract.AttentionContract.CDATE + " varchar(50)," +
								KnowledgeContract.AttentionContract.NICKNAME + " varchar(50)," +
								KnowledgeContract.AttentionContract.SORT + " varchar(50)," +
								KnowledgeContract.AttentionContract.IMGURL + " varchar(200)," +
								KnowledgeContract.AttentionContract.EPUBURL + " varchar(200)," +
								KnowledgeContract.AttentionContract.SOURCEURL + " varchar(50)," +
								KnowledgeContract.AttentionContract.PUBLISH + " INTEGER DEFAULT 0," +
								KnowledgeContract.AttentionContract.OPEN + " INTEGER DEFAULT 0," +
								KnowledgeContract.AttentionContract.USERLOGO + " varchar(200)," +
								KnowledgeContract.AttentionContract.RICHTEXT + " varchar(50)," +
								KnowledgeContract.AttentionContract.TITLE + " varchar(300)," +
								KnowledgeContract.AttentionContract.CURUSERID + " varchar(50)," +
								KnowledgeContract.AttentionContract.PACKAGESIZE + " varchar(50))";
		// The favorite layout adds the comments column between richText and title. It is created
		// as LONG DEFAULT 0, which SQLite treats as NUMERIC affinity with 0 for omitted values.
		this.createFavoriteSql = "CREATE TABLE " + KnowledgeContract.FavoriteContract.TABLE_NAME +
								" (" + KnowledgeContract.FavoriteContract._ID + " INTEGER primary key autoincrement," +
								KnowledgeContract.FavoriteContract.ID + " varchar(300)," +
								KnowledgeContract.FavoriteContract.CONTENT + " varchar(300)," +
								KnowledgeContract.FavoriteContract.USERID + " varchar(50)," +
								KnowledgeContract.FavoriteContract.CDATE + " varchar(50)," +
								KnowledgeContract.FavoriteContract.NICKNAME + " varchar(50)," +
								KnowledgeContract.FavoriteContract.SORT + " varchar(50)," +
								KnowledgeContract.FavoriteContract.IMGURL + " varchar(200)," +
								KnowledgeContract.FavoriteContract.EPUBURL + " varchar(200)," +
								KnowledgeContract.FavoriteContract.SOURCEURL + " varchar(50)," +
								KnowledgeContract.FavoriteContract.PUBLISH + " INTEGER DEFAULT 0," +
								KnowledgeContract.FavoriteContract.OPEN + " INTEGER DEFAULT 0," +
								KnowledgeContract.FavoriteContract.USERLOGO + " varchar(200)," +
								KnowledgeContract.FavoriteContract.RICHTEXT + " varchar(50)," +
								KnowledgeContract.FavoriteContract.COMMENTS + "  LONG DEFAULT 0," +
								KnowledgeContract.FavoriteContract.TITLE + " varchar(300)," +
								KnowledgeContract.FavoriteContract.CURUSERID + " varchar(50)," +
								KnowledgeContract.FavoriteContract.PACKAGESIZE + " varchar(50))";
		// Same columns, types and defaults as the attention table.
		this.createHotSql = "CREATE TABLE " + KnowledgeContract.HotContract.TABLE_NAME +
								" (" + KnowledgeContract.HotContract._ID + " INTEGER primary key autoincrement," +
								KnowledgeContract.HotContract.ID + " varchar(300)," +
								KnowledgeContract.HotContract.CONTENT + " varchar(300)," +
								KnowledgeContract.HotContract.USERID + " varchar(50)," +
								KnowledgeContract.HotContract.CDATE + " varchar(50)," +
								KnowledgeContract.HotContract.NICKNAME + " varchar(50)," +
								KnowledgeContract.HotContract.SORT + " varchar(50)," +
								KnowledgeContract.HotContract.IMGURL + " varchar(200)," +
								KnowledgeContract.HotContract.EPUBURL + " varchar(200)," +
								KnowledgeContract.HotContract.SOURCEURL + " varchar(50)," +
								KnowledgeContract.HotContract.PUBLISH + " INTEGER DEFAULT 0," +
								KnowledgeContract.HotContract.OPEN + " INTEGER DEFAULT 0," +
								KnowledgeContract.HotContract.USERLOGO + " varchar(200)," +
								KnowledgeContract.HotContract.RICHTEXT + " varchar(50)," +
								KnowledgeContract.HotContract.TITLE + " varchar(300)," +
								KnowledgeContract.HotContract.CURUSERID + " varchar(50)," +
								KnowledgeContract.HotContract.PACKAGESIZE + " varchar(50))";
		// Matches the attention layout column for column.
		this.createLatestSql = "CREATE TABLE " + KnowledgeContract.LatestContract.TABLE_NAME +
								" (" + KnowledgeContract.LatestContract._ID + " INTEGER primary key autoincrement," +
								KnowledgeContract.LatestContract.ID + " varchar(300)," +
								KnowledgeContract.LatestContract.CONTENT + " varchar(300)," +
								KnowledgeContract.LatestContract.USERID + " varchar(50)," +
								KnowledgeContract.LatestContract.CDATE + " varchar(50)," +
								KnowledgeContract.LatestContract.NICKNAME + " varchar(50)," +
								KnowledgeContract.LatestContract.SORT + " varchar(50)," +
								KnowledgeContract.LatestContract.IMGURL + " varchar(200)," +
								KnowledgeContract.LatestContract.EPUBURL + " varchar(200)," +
								KnowledgeContract.LatestContract.SOURCEURL + " varchar(50)," +
								KnowledgeContract.LatestContract.PUBLISH + " INTEGER DEFAULT 0," +
								KnowledgeContract.LatestContract.OPEN + " INTEGER DEFAULT 0," +
								KnowledgeContract.LatestContract.USERLOGO + " varchar(200)," +
								KnowledgeContract.LatestContract.RICHTEXT + " varchar(50)," +
								KnowledgeContract.LatestContract.TITLE + " varchar(300)," +
								KnowledgeContract.LatestContract.CURUSERID + " varchar(50)," +
								KnowledgeContract.LatestContract.PACKAGESIZE + " varchar(50))";
		// Tag rows have a shorter layout, and their id is varchar(50) rather than the varchar(300)
		// used in the other four tables.
		this.createTagSql = "CREATE TABLE " + KnowledgeContract.TagContract.TABLE_NAME +
								" (" + KnowledgeContract.TagContract._ID + " INTEGER primary key autoincrement," +
								KnowledgeContract.TagContract.ID + " varchar(50)," +
								KnowledgeContract.TagContract.NAME + " varchar(50)," +
								KnowledgeContract.TagContract.UDATE + " varchar(50)," +
								KnowledgeContract.TagContract.CDATE + " varchar(50)," +
								KnowledgeContract.TagContract.TYPE + " varchar(50)," +
								KnowledgeContract.TagContract.CURUSERID + " varchar(50))";
	}
	
	/**
	 * Package-private, so only classes in this package, such as KnowledgeProvider, can obtain the
	 * helper. The Context passed on the first call is the one the helper keeps; later calls ignore
	 * their argument.
	 */
	static KnowledgeDbHelper getInstance(Context context) {
		if (instance == null) {
			// Version 1 comes from KnowledgeContract.DB_VERSION. Raising it makes the next
			// database open call onUpgrade.
			instance = new KnowledgeDbHelper(context, "knowledge", null, KnowledgeContract.DB_VERSION);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// None of the statements refers to another table, so the order of creation does not affect
		// the result.
		db.execSQL(createTagSql);
		db.execSQL(createAttentionSql);
		db.execSQL(createFavoriteSql);
		db.execSQL(createLatestSql);
		db.execSQL(createHotSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets each drop succeed even when that table is missing. Every row in all five
		// tables is lost.
		db.execSQL("DROP TABLE IF EXISTS " + KnowledgeContract.TagContract.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + KnowledgeContract.AttentionContract.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + KnowledgeContract.LatestContract.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + KnowledgeContract.FavoriteContract.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + KnowledgeContract.HotContract.TABLE_NAME);
		// Recreates all five tables empty, with the same schema a fresh install gets.
		onCreate(db);
	}
}
