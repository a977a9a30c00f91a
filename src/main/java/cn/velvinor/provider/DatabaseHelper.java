/*
 * Creates and migrates the SQLite tables of a book shelf: books, chapters, cached list pages
 * stored as blobs, recommendations and tags. onCreate builds each table with IF NOT EXISTS.
 * onUpgrade drops old tables, reruns onCreate, and for versions 19, 20, 21 and 24 rebuilds mybooks
 * by renaming it, creating the current layout and copying the rows across. For versions 19 to 21
 * the copied rows then pass through fixBookPaths, which sends each url to updateBookUrl and each
 * icon to updateBookIcon. SQL errors are printed and swallowed.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The unique(bookid,userid) pair and the NOT null bookname and url columns decide what the
     * INSERT OR IGNORE copies in onUpgrade keep: a row breaking any of them is skipped, so a
     * repeated non-null (bookid, userid) pair leaves one row.
     */
    private final String CreateBooksTable = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(8),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid,userid));";
    private final String CreateChapterTable = "CREATE TABLE IF NOT EXISTS chapterlist ( _id INTEGER primary KEY autoincrement,bookid varchar(20),chapterid varchar(20),orderid INTEGER,name varchar(100) NOT null,isdown INTEGER,isfree INTEGER,packorder INTEGER,fee REAL,userid varchar(20));";
    private final String CreateListTable = "CREATE TABLE IF NOT EXISTS mylist ( _id INTEGER primary KEY autoincrement,listtype INTEGER,page INTEGER,data Blob,date LONG);";
    private final String CreateRecommendTable = "CREATE TABLE IF NOT EXISTS recommendList ( _id INTEGER primary KEY autoincrement,bookId varchar(20),bookName varchar(100),reason varchar(500),date varchar(20),userid varchar(20))";
    private final String CreateTagTable = "CREATE TABLE IF NOT EXISTS tagList ( _id INTEGER primary KEY autoincrement,name varchar(20),cDate varchar(20),userid varchar(20),serverId INTEGER);";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Everything before the first "/ReadingjoySwSw/" is replaced by the storage root: with root
     * "/storage/emulated/0", "/mnt/sdcard/ReadingjoySwSw/b/a.txt" becomes
     * "/storage/emulated/0/ReadingjoySwSw/b/a.txt". A url without that segment (case-sensitive) is
     * left alone.
     */
    private void updateBookUrl(SQLiteDatabase db, String bookId, String url) {
        int index = url.indexOf("/ReadingjoySwSw/");
        if (index != -1) {
            String newUrl = new StringBuilder(String.valueOf(DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp))).append(url.substring(index)).toString();
            try {
                // Matching the old url as well as the bookid changes only rows that still hold
                // that exact path.
                db.execSQL("UPDATE mybooks SET url = ? WHERE bookid = ? AND url = ?", new String[]{newUrl, bookId, url});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Rewrites stored book paths and cover paths to the current storage locations
    private synchronized void fixBookPaths(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM mybooks", null);
            String url = "";
            String bookId = "";
            String icon = "";
            while (cursor != null && cursor.moveToNext()) {
                // If a column read fails, the error is printed and the variables keep the previous
                // row's values.
                try {
                    bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    icon = cursor.getString(cursor.getColumnIndex("icon"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The icon is passed on unchecked because updateBookIcon filters it itself.
                if (!(bookId == null || bookId.equals("") || url == null || url.equals(""))) {
                    updateBookUrl(db, bookId, url);
                    updateBookIcon(db, bookId, icon);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e2) {
            // An error outside the column reads, including one from updateBookIcon, ends the pass,
            // and rows not yet reached keep their old paths.
            e2.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null, empty and "http" icons are skipped. The last character of coverCacheDir is dropped
     * before appending, so "/data/covers/" and "/a.jpg" give "/data/covers/a.jpg".
     */
    private void updateBookIcon(SQLiteDatabase db, String bookId, String icon) {
        if (icon != null && !icon.startsWith("http") && !icon.equals("")) {
            String newIcon = new StringBuilder(String.valueOf(AppStoragePaths.coverCacheDir.substring(0, AppStoragePaths.coverCacheDir.length() - 1))).append(icon).toString();
            try {
                db.execSQL("UPDATE mybooks SET icon = ? WHERE bookid = ? AND icon = ?", new String[]{newIcon, bookId, icon});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also called from onUpgrade, so IF NOT EXISTS leaves existing tables and rows untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createBooksSql;
        // One try covers all five statements, so a failure leaves the tables after it uncreated.
        try {
            createBooksSql = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(8),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid,userid));";
            db.execSQL(createBooksSql);
            String sql = "CREATE TABLE IF NOT EXISTS mylist ( _id INTEGER primary KEY autoincrement,listtype INTEGER,page INTEGER,data Blob,date LONG);";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS chapterlist ( _id INTEGER primary KEY autoincrement,bookid varchar(20),chapterid varchar(20),orderid INTEGER,name varchar(100) NOT null,isdown INTEGER,isfree INTEGER,packorder INTEGER,fee REAL,userid varchar(20));";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS tagList ( _id INTEGER primary KEY autoincrement,name varchar(20),cDate varchar(20),userid varchar(20),serverId INTEGER);";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS recommendList ( _id INTEGER primary KEY autoincrement,bookId varchar(20),bookName varchar(100),reason varchar(500),date varchar(20),userid varchar(20))";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction; since every exception is caught here, that
     * transaction commits and the new version is stored even when a step failed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String deleteSql;
        try {
            // Below 19 these four tables are dropped and rebuilt empty by onCreate. tagList is not
            // dropped.
            if (oldVersion < 19) {
                db.execSQL("DROP TABLE IF EXISTS mybooks");
                db.execSQL("DROP TABLE IF EXISTS mylist");
                db.execSQL("DROP TABLE IF EXISTS chapterlist");
                db.execSQL("DROP TABLE IF EXISTS recommendList");
            }
            // Adds any table the old schema lacked. An existing mybooks is kept, so its new layout
            // comes from the rename and create below. Versions 22, 23 and 25 or later get only
            // this call.
            onCreate(db);
            String sql;
            if (oldVersion == 19) {
                sql = "ALTER TABLE mybooks RENAME TO mybooks_temp";
                db.execSQL(sql);
                sql = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(8),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid,userid));";
                db.execSQL(sql);
                StringBuilder stringBuilder = new StringBuilder("INSERT OR IGNORE INTO mybooks (");
                sql = "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid";
                // No size, tag or comment is read from the old table: lastchapter goes into icon,
                // size becomes "0", tag the fixed literal, comment empty, and sortLetter stays
                // null.
                db.execSQL(stringBuilder.append(sql).append(",size,tag,comment) SELECT ").append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,lastchapter,sortid").append(",\"0\",\"未分类\",\"\" FROM mybooks_temp").toString());
                // A leading % makes LIKE a suffix match on three file names, and SQLite's LIKE
                // ignores ASCII case.
                deleteSql = new StringBuilder("DELETE FROM mybooks WHERE url like '").append("%" + "iyd_import_book.txt").append("' or url like '").append("%" + "iydbiji.txt").append("' or url like '").append("%" + "iydhelp.epub").append("';").toString();
                db.execSQL(deleteSql);
                // Runs after the deletion, so removed rows are not rewritten.
                fixBookPaths(db);
                sql = "DROP TABLE mybooks_temp";
                db.execSQL(sql);
            } else if (oldVersion == 20 || oldVersion == 21) {
                sql = "ALTER TABLE mybooks RENAME TO mybooks_temp";
                db.execSQL(sql);
                sql = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(8),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid,userid));";
                db.execSQL(sql);
                StringBuilder stringBuilder = new StringBuilder("INSERT OR IGNORE INTO mybooks (");
                sql = "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size";
                // Same as version 19 except that size is copied.
                db.execSQL(stringBuilder.append(sql).append(",tag,comment) SELECT ").append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,lastchapter,sortid,size").append(",\"未分类\",\"\" FROM mybooks_temp").toString());
                deleteSql = new StringBuilder("DELETE FROM mybooks WHERE url like '").append("%" + "iyd_import_book.txt").append("' or url like '").append("%" + "iydbiji.txt").append("' or url like '").append("%" + "iydhelp.epub").append("';").toString();
                db.execSQL(deleteSql);
                fixBookPaths(db);
                sql = "DROP TABLE mybooks_temp";
                db.execSQL(sql);
            } else if (oldVersion == 24) {
                sql = "ALTER TABLE mybooks RENAME TO mybooks_temp";
                db.execSQL(sql);
                sql = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(8),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid,userid));";
                db.execSQL(sql);
                StringBuilder stringBuilder = new StringBuilder("INSERT OR IGNORE INTO mybooks (");
                sql = "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,sortLetter,isread,icon,sortid,size,tag,comment";
                // Every current column is copied by name, and paths are not rewritten for this
                // version.
                db.execSQL(stringBuilder.append(sql).append(") SELECT ").append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,sortLetter,isread,icon,sortid,size,tag,comment").append(" FROM mybooks_temp").toString());
                deleteSql = new StringBuilder("DELETE FROM mybooks WHERE url like '").append("%" + "iyd_import_book.txt").append("' or url like '").append("%" + "iydbiji.txt").append("' or url like '").append("%" + "iydhelp.epub").append("';").toString();
                db.execSQL(deleteSql);
                sql = "DROP TABLE mybooks_temp";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
