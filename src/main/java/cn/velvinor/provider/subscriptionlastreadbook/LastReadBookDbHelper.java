/*
 * Opens one SQLite database of last-read books for each logged-in user and keeps it in a single
 * static helper. getInstance compares the current user with the user from the previous call. On a
 * switch, it sets the static dbName to a per-user file and builds a new helper; otherwise it
 * returns the existing helper. The file holds the bookcitybook table, which is created at version
 * 2 and rebuilt from version 1 by copying its rows into a fresh table.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.user.UserSession;

public class LastReadBookDbHelper extends SQLiteOpenHelper {
    /**
     * User from the previous getInstance call; after a logout it holds the empty value, so the
     * next login counts as a change even for the same user.
     */
    private static String lastUser;
    /**
     * Helper returned to every caller until a user change replaces it.
     */
    private static LastReadBookDbHelper instance;
    /**
     * Names the file of the helper that getInstance returns; it goes back to the shared name only
     * while there is no helper yet.
     */
    public static String dbName = "subscriptionLastReadBook";

    /**
     * Private, so getInstance is the only place a helper is built.
     */
    private LastReadBookDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // Each logged-in user gets a database of their own; a new helper is made when the user changes.
    static synchronized LastReadBookDbHelper getInstance(Context context) {
        // Example: a first call as user "42" gives userChanged true and the file
        // "subscriptionLastReadBook_42". A repeat call as "42" gives userChanged false.
        boolean userChanged = !TextUtils.isEmpty(UserSession.getUSER()) && !UserSession.getUSER().equals(lastUser);
        // With no user, or with the same user as before, the existing helper and its file name
        // stay as they are; only a first helper falls back to the shared name.
        if (userChanged) {
            dbName = "subscriptionLastReadBook_" + UserSession.getUSER();
        } else if (instance == null) {
            dbName = "subscriptionLastReadBook";
        }

        if (instance == null) {
            // Version 2: the file is opened on the first getWritableDatabase call, which runs
            // onCreate for a new file or onUpgrade for a version 1 file.
            instance = new LastReadBookDbHelper(context, dbName, null, 2);
        } else {
            if (userChanged) {
                dbName = "subscriptionLastReadBook_" + UserSession.getUSER();
                instance = new LastReadBookDbHelper(context, dbName, null, 2);
            }
        }
        // Recorded on every call. A logout stores the empty value, so when "42" logs in again
        // userChanged is true and a fresh helper opens "subscriptionLastReadBook_42".
        lastUser = UserSession.getUSER();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unique(bookid) keeps one row per bookid, though SQLite lets several rows leave bookid
        // null; bookname and url must be present.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook " +
                "(_id INTEGER primary KEY autoincrement," +
                "bookid varchar(50)," +
                "bookname varchar(50) NOT null," +
                "bookauthor varchar(30)," +
                "bookstatus varchar(10)," +
                "bookcategory varchar(20)," +
                "bookcategoryid varchar(20)," +
                "starlevel INTEGER," +
                "url varchar(256) NOT null," +
                "date LONG," +
                "userid varchar(20)," +
                "pyname varchar(100)," +
                "isread INTEGER," +
                "icon varchar(100)," +
                "sortid INTEGER," +
                "size LONG DEFAULT 0," +
                "tag varchar(200)," +
                "comment varchar(300)," +
                "unique(bookid));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 file is migrated; any other old version is left as it is.
        switch (oldVersion) {
            // Renaming first frees the name bookcitybook for the new table, so the old rows can be
            // copied across before the old table is dropped.
            case 1:
                // 重命名旧表
                db.execSQL("ALTER TABLE bookcitybook RENAME TO bookcitybook_temp");
                
                // 创建新表
                String createTableSql = "CREATE TABLE IF NOT EXISTS bookcitybook " +
                        "(_id INTEGER primary KEY autoincrement," +
                        "bookid varchar(50)," +
                        "bookname varchar(50) NOT null," +
                        "bookauthor varchar(30)," +
                        "bookstatus varchar(10)," +
                        "bookcategory varchar(20)," +
                        "bookcategoryid varchar(20)," +
                        "starlevel INTEGER," +
                        "url varchar(256) NOT null," +
                        "date LONG," +
                        "userid varchar(20)," +
                        "pyname varchar(100)," +
                        "isread INTEGER," +
                        "icon varchar(100)," +
                        "sortid INTEGER," +
                        "size LONG DEFAULT 0," +
                        "tag varchar(200)," +
                        "comment varchar(300)," +
                        "unique(bookid));";
                db.execSQL(createTableSql);
                
                // 复制数据（bookid 重复的行被忽略）
                String copyDataSql = "INSERT OR IGNORE INTO bookcitybook (" +
                        "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid," +
                        "starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment" +
                        ") SELECT " +
                        "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid," +
                        "starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment" +
                        " FROM bookcitybook_temp";
                // _id is not in either column list, so each copied row gets a new id; OR IGNORE
                // also skips rows whose bookname or url is null instead of aborting the upgrade.
                db.execSQL(copyDataSql);
                
                // 删除旧表
                db.execSQL("DROP TABLE bookcitybook_temp");
                break;
            default:
                break;
        }
    }
}
