/*
 * Opens, creates and upgrades a per-user SQLite database holding two book tables, bookcitybook and
 * importbook, which share the same columns except that bookcitybook keeps bookid unique.
 * getInstance keeps a single static helper and replaces it whenever UserSession reports a
 * non-empty user different from the last one seen, naming the file "lastReadBook_" plus that user.
 * The public static databaseName always names the file of the helper most recently built, so
 * callers read it right after getInstance. Moving from version 1 to 2 rebuilds bookcitybook to add
 * the unique constraint.
 */
package cn.velvinor.provider.lastreadbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.user.UserSession;

public class LastReadBookOpenHelper extends SQLiteOpenHelper {
	/**
	 * Synchronized so the compare-and-replace of instance, databaseName and lastUser is atomic
	 * across threads. Example: first call with user "u1" gives "lastReadBook_u1" and a new helper;
	 * a repeat call with "u1" returns the same helper; "u2" builds "lastReadBook_u2"; an empty
	 * user with no helper yet gives "lastReadBook".
	 */
	static synchronized LastReadBookOpenHelper getInstance(Context context) {
		if (!TextUtils.isEmpty(UserSession.getUSER())
				&& !UserSession.getUSER().equals(lastUser)) {
			databaseName = "lastReadBook_" + UserSession.getUSER();
		} else if (instance == null) {
			databaseName = "lastReadBook";
		}
		if (instance == null) {
			instance = new LastReadBookOpenHelper(context, databaseName, null, 2);
		} else if (!TextUtils.isEmpty(UserSession.getUSER())
				&& !UserSession.getUSER().equals(lastUser)) {
			databaseName = "lastReadBook_" + UserSession.getUSER();
			instance = new LastReadBookOpenHelper(context, databaseName, null,
					2);
		}
		// Recorded on every call, empty users included, so going from "u1" to "" and back to "u1"
		// builds a fresh helper.
		lastUser = UserSession.getUSER();
		return instance;
	}

	/**
	 * Read by the provider to register and look up the database under the same name as the open
	 * file.
	 */
	public static String databaseName = "lastReadBook";
	private static LastReadBookOpenHelper instance;
	private static String lastUser;

	private LastReadBookOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance = this;
	}

	/**
	 * Only bookcitybook gets unique(bookid); importbook accepts repeated bookid values.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * 创建表一
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook "
				+ "(_id INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50)," + "bookname varchar(50) NOT null,"
				+ "bookauthor varchar(30)," + "bookstatus varchar(10),"
				+ "bookcategory varchar(20)," + "bookcategoryid varchar(20),"
				+ "starlevel INTEGER," + "url varchar(256) NOT null,"
				+ "date LONG," + "userid varchar(20)," + "pyname varchar(100),"
				+ "isread INTEGER," + "icon varchar(100)," + "sortid INTEGER,"
				+ "size LONG DEFAULT 0," + "tag varchar(200),"
				+ "comment varchar(300)," + "unique(bookid));");

		db.execSQL("CREATE TABLE IF NOT EXISTS importbook "
				+ "(_id INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50)," + "bookname varchar(50) NOT null,"
				+ "bookauthor varchar(30)," + "bookstatus varchar(10),"
				+ "bookcategory varchar(20)," + "bookcategoryid varchar(20),"
				+ "starlevel INTEGER," + "url varchar(256) NOT null,"
				+ "date LONG," + "userid varchar(20)," + "pyname varchar(100),"
				+ "isread INTEGER," + "icon varchar(100)," + "sortid INTEGER,"
				+ "size LONG DEFAULT 0," + "tag varchar(200),"
				+ "comment varchar(300));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int ov, int nv) {
		// Only an old version of 1 is migrated; any other old version falls to default and leaves
		// the schema as is.
		switch (ov) {
		case 1:
			/*
			 * 方法: 1. 重命名旧表 2. 创建新表(bookid 唯一) 3. 复制数据到新表（忽略冲突值）
			 * 4. 删除旧表
			 */
			db.execSQL("ALTER TABLE bookcitybook RENAME TO bookcitybook_temp");
			/*
			 * 创建表一
			 */
			db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook "
					+ "(_id INTEGER primary KEY autoincrement,"
					+ "bookid varchar(50)," + "bookname varchar(50) NOT null,"
					+ "bookauthor varchar(30)," + "bookstatus varchar(10),"
					+ "bookcategory varchar(20),"
					+ "bookcategoryid varchar(20)," + "starlevel INTEGER,"
					+ "url varchar(256) NOT null," + "date LONG,"
					+ "userid varchar(20)," + "pyname varchar(100),"
					+ "isread INTEGER," + "icon varchar(100),"
					+ "sortid INTEGER," + "size LONG DEFAULT 0,"
					+ "tag varchar(200)," + "comment varchar(300),"
					+ "unique(bookid));");
			// 3 从旧表中复制数据到新表中
			String columnNames = "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,"
					+ "starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment";
			// _id is left out of the column list, so copied rows get new ids, and OR IGNORE skips
			// any row whose bookid is already present, e.g. two old rows with bookid "42" leave
			// one.
			final String sql1 = "INSERT OR IGNORE INTO bookcitybook (" + //
					columnNames + //
					") " + //
					"SELECT " + //
					columnNames + //
					" FROM bookcitybook_temp";
			db.execSQL(sql1);
			// 4 . 删除旧表
			db.execSQL("DROP TABLE bookcitybook_temp");
			break;

		default:
			break;
		}
	}

}
