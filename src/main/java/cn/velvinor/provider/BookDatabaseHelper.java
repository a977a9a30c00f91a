/*
 * Creates and migrates a local SQLite store of six tables: books, cached list pages, chapters,
 * tags, recommendations and a book-id pairing table. onCreate runs the six create statements.
 * onUpgrade drops four tables for versions below 19, reruns onCreate, then for versions 19, 20,
 * 21, 24, 25 and 26 rebuilds mybooks and/or chapterlist. Each rebuild renames the old table to a
 * _temp name, creates the current schema, copies the rows across and drops the temp table. Some
 * mybooks rebuilds also delete rows by url suffix and walk the new table with a cursor to rewrite
 * paths or sort fields row by row.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * The mybooks schema allows one row per bookid and userid pair. The migrations copy rows with
 * INSERT OR IGNORE, so when an old table holds a duplicate pair, the later row is skipped and the
 * copy does not fail.
 */
public class BookDatabaseHelper extends SQLiteOpenHelper {

    // 书籍数据库 create sql
    private final String createMyBooksSql =
            "CREATE TABLE IF NOT EXISTS mybooks ( " +
            "_id INTEGER primary KEY autoincrement," +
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
            "sortLetter varchar(8)," +
            "isread bit," +
            "icon varchar(100)," +
            "sortid INTEGER," +
            "size LONG DEFAULT 0," +
            "tag varchar(200)," +
            "comment varchar(300)," +
            "unique(bookid,userid));";

    // mylist create sql
    private final String createMyListSql =
            "CREATE TABLE IF NOT EXISTS mylist ( " +
            "_id INTEGER primary KEY autoincrement," +
            "listtype INTEGER," +
            "page INTEGER," +
            "data Blob," +
            "date LONG);";

    // chapterlist
    private final String createChapterListSql =
            "CREATE TABLE IF NOT EXISTS chapterlist ( " +
            "_id INTEGER primary KEY autoincrement," +
            "bookid varchar(20)," +
            "chapterid varchar(20)," +
            "orderid INTEGER," +
            "name varchar(100) NOT null," +
            "isdown INTEGER," +
            "isfree INTEGER," +
            "packorder INTEGER," +
            "fee REAL," +
            "userid varchar(20)," +
            "cmBookId varchar(20)," +
            "cmChapterId varchar(20));";

    // tag source
    private final String createTagListSql =
            "CREATE TABLE IF NOT EXISTS tagList ( " +
            "_id INTEGER primary KEY autoincrement," +
            "name varchar(20)," +
            "cDate varchar(20)," +
            "userid varchar(20)," +
            "serverId INTEGER);";

    // 推荐表
    private final String createRecommendListSql =
            "CREATE TABLE IF NOT EXISTS recommendList ( " +
            "_id INTEGER primary KEY autoincrement," +
            "bookId varchar(20)," +
            "bookName varchar(100)," +
            "reason varchar(500)," +
            "date varchar(20)," +
            "userid varchar(20))";

    // cmbook-cmreader match list
    private final String createCmReaderListSql =
            "CREATE TABLE IF NOT EXISTS cmreaderList ( " +
            "_id INTEGER primary KEY autoincrement," +
            "bookId varchar(20)," +
            "cmBookId varchar(20)," +
            "userId varchar(20))";

    /**
     * SQLiteOpenHelper compares dbVersion with the version stored in the file, and that comparison
     * decides whether onUpgrade runs and with which oldVersion.
     */
    public BookDatabaseHelper(Context context, String dbName,
            SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
        super(context, dbName, cursorFactory, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so onUpgrade can call this on a database that still
        // has some of its tables. A failure here stops the remaining creates and is only printed.
        try {
            db.execSQL(createMyBooksSql);
            db.execSQL(createMyListSql);
            db.execSQL(createChapterListSql);
            db.execSQL(createTagListSql);
            db.execSQL(createRecommendListSql);
            db.execSQL(createCmReaderListSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One try covers the whole migration, so a failing statement skips every later step and
        // can leave a _temp table in place. The exception is swallowed, so onUpgrade returns
        // normally and the helper records the new version.
        try {
            /** 19以下版本删除旧表，然后重新创建 */
            if (oldVersion < 19) {
                // Below 19 these four tables lose their data, while tagList and cmreaderList keep
                // theirs. No branch further down matches such versions, so the four tables come
                // back empty from onCreate.
                db.execSQL("DROP TABLE IF EXISTS mybooks");
                db.execSQL("DROP TABLE IF EXISTS mylist");
                db.execSQL("DROP TABLE IF EXISTS chapterlist");
                db.execSQL("DROP TABLE IF EXISTS recommendList");
            }

            // 创建表格
            this.onCreate(db);

            /**------------------------------------------
             * 19版本升级：
             * (1)重建mybooks表，补上tag和comment字段
             * (2)重建chapterlist表，补上cmBookId和cmChapterId字段
             *------------------------------------------*/
            if (oldVersion == 19) {
                // The onCreate pass above left the existing mybooks untouched because of IF NOT
                // EXISTS. That is why the old table is renamed aside before the current schema is
                // created.
                db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");

                db.execSQL(createMyBooksSql);
                // Version 19 rows have no size, tag, comment or sortLetter column, so constants
                // fill those four columns. The old lastchapter column is copied into icon, where
                // refreshBookRows later turns it into a cover path.
                db.execSQL("INSERT OR IGNORE INTO mybooks ("
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,isread,icon,sortid,size,tag,comment,sortLetter)"
                        + " SELECT "
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,isread,lastchapter,sortid," + "\"0\"" + ","
                        + "\"" + "未分类" + "\"" + "," + "\"" + "" + "\"" + "," + "\"" + "" + "\""
                        + " FROM mybooks_temp");
                // 删帮助书籍、默认帐号数据、导入书籍
                db.execSQL("DELETE FROM mybooks WHERE url like '" + "%iyd_import_book.txt" + "'"
                        + " or url like '" + "%iydbiji.txt" + "'"
                        + " or url like '" + "%iydhelp.epub" + "';");

                // sync local url
                refreshBookRows(db);
                // The temp table is dropped only after the row refresh. The refresh reads the
                // rebuilt mybooks, not the temp copy.
                db.execSQL("DROP TABLE mybooks_temp");

                // chapterlist goes through the same rename, create, copy and drop sequence, with
                // cmBookId and cmChapterId filled with empty values.
                db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");

                db.execSQL(createChapterListSql);
                db.execSQL("INSERT INTO chapterlist ("
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid, cmBookId, cmChapterId"
                        + ") SELECT "
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid" + ","
                        + "\"" + "" + "\"" + "," + "\"" + "" + "\"" + " FROM chapterlist_temp");

                db.execSQL("DROP TABLE chapterlist_temp");
            }

            /**
             * 20、21版本升级
             */
            else if (oldVersion == 20 || oldVersion == 21) {
                // This is the same as the version 19 rebuild, except that size is copied from the
                // old table instead of being set to a constant.
                db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");

                db.execSQL(createMyBooksSql);
                db.execSQL("INSERT OR IGNORE INTO mybooks ("
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,isread,icon,sortid,size"
                        + ",tag,comment,sortLetter)"
                        + " SELECT "
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,isread,lastchapter,sortid,size"
                        + ","
                        + "\"" + "未分类" + "\"" + "," + "\"" + "" + "\"" + "," + "\"" + "" + "\""
                        + " FROM mybooks_temp");
                // 删帮助书籍、默认帐号数据
                db.execSQL("DELETE FROM mybooks WHERE url like '" + "%iyd_import_book.txt" + "'"
                        + " or url like '" + "%iydbiji.txt" + "'"
                        + " or url like '" + "%iydhelp.epub" + "';");
                // sync local url
                refreshBookRows(db);
                db.execSQL("DROP TABLE mybooks_temp");

                db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
                db.execSQL(createChapterListSql);
                db.execSQL("INSERT INTO chapterlist ("
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid, cmBookId, cmChapterId"
                        + ") SELECT "
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid" + ","
                        + "\"" + "" + "\"" + "," + "\"" + "" + "\"" + " FROM chapterlist_temp");
                db.execSQL("DROP TABLE chapterlist_temp");

            // 24版本升级
            } else if (oldVersion == 24) {
                // Version 24 tables already have icon, tag and comment, so those columns copy
                // straight across. Only sortLetter is filled with a constant, and instead of the
                // url and icon rewrite, only the sort fields are recomputed.
                db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
                db.execSQL(createMyBooksSql);
                db.execSQL("INSERT OR IGNORE INTO mybooks ("
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,isread,icon,sortid,size,tag,comment"
                        + ",sortLetter)"
                        + " SELECT "
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,isread,icon,sortid,size,tag,comment"
                        + "," + "\"\"" // sortletter空
                        + " FROM mybooks_temp");

                // 删帮助书籍、默认帐号数据
                db.execSQL("DELETE FROM mybooks WHERE url like '" + "%iyd_import_book.txt" + "'"
                        + " or url like '" + "%iydbiji.txt" + "'"
                        + " or url like '" + "%iydhelp.epub" + "';");

                // This runs after the delete, so the removed rows are never visited.
                refreshSortLetters(db);
                db.execSQL("DROP TABLE mybooks_temp");


                db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
                db.execSQL(createChapterListSql);
                db.execSQL("INSERT INTO chapterlist ("
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid, cmBookId, cmChapterId"
                        + ") SELECT "
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid" + ","
                        + "\"" + "" + "\"" + "," + "\"" + "" + "\"" + " FROM chapterlist_temp");

                db.execSQL("DROP TABLE chapterlist_temp");


            // 25版本升级
            } else if (oldVersion == 25) {
                // Version 25 rebuilds chapterlist first, then mybooks with every column copied one
                // to one. No row refresh runs for this version.
                db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
                db.execSQL(createChapterListSql);
                db.execSQL("INSERT INTO chapterlist ("
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid, cmBookId, cmChapterId"
                        + ") SELECT "
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid" + ","
                        + "\"" + "" + "\"" + "," + "\"" + "" + "\"" + " FROM chapterlist_temp");
                db.execSQL("DROP TABLE chapterlist_temp");

                db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
                db.execSQL(createMyBooksSql);
                db.execSQL("INSERT OR IGNORE INTO mybooks ("
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,sortLetter,isread,icon,sortid,size,tag,comment)"
                        + " SELECT "
                        + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,"
                        + "url,date,userid,pyname,sortLetter,isread,icon,sortid,size,tag,comment"
                        + " FROM mybooks_temp");
                // 删帮助书籍、默认帐号数据
                db.execSQL("DELETE FROM mybooks WHERE url like '" + "%iyd_import_book.txt" + "'"
                        + " or url like '" + "%iydbiji.txt" + "'"
                        + " or url like '" + "%iydhelp.epub" + "';");
                db.execSQL("DROP TABLE mybooks_temp");

            // 26版本：重建chapterlist表
            } else if (oldVersion == 26) {
                // Version 26 rebuilds only chapterlist, and mybooks keeps its rows as they are.
                db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
                db.execSQL(createChapterListSql);
                db.execSQL("INSERT INTO chapterlist ("
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid, cmBookId, cmChapterId"
                        + ") SELECT "
                        + "bookid, chapterid, orderid, name, isdown, isfree, packorder, fee, userid" + ","
                        + "\"" + "" + "\"" + "," + "\"" + "" + "\"" + " FROM chapterlist_temp");
                // Any other old version, such as 22, 23 or anything above 26, gets only the
                // onCreate pass above.
                db.execSQL("DROP TABLE chapterlist_temp");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步本地路径、图标路径和sortLetter
     */
    private synchronized void refreshBookRows(SQLiteDatabase db) {
        // This runs on the rebuilt mybooks, where icon still holds the copied lastchapter value.
        // id, url, lastChapter and pyname live outside the loop. pyname is cleared for each row; a
        // row whose read throws reuses the previous row's other values.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM mybooks", null);
            String id = "";
            String url = "";
            String lastChapter = "";
            String pyname = "";
            // A null cursor skips the loop entirely.
            while (cursor != null && cursor.moveToNext()) {
                try {
                    pyname = "";
                    id = cursor.getString(cursor.getColumnIndex("bookid"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    lastChapter = cursor.getString(cursor.getColumnIndex("icon"));
                    String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                    if (!TextUtils.isEmpty(bookname)) {
                        pyname = BookTextUtil.getSortKey(bookname, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The url and icon are rewritten only when both bookid and url are non-empty. The
                // sort update below needs only a bookid and a computed key.
                if (id != null && !id.equals("") && url != null && !url.equals("")) {
                    updateLocalUrl(db, id, url); // sync url
                    // lastChapter can be null or an http address, and updateIconUrl leaves both
                    // cases unchanged.
                    updateIconUrl(db, id, lastChapter);
                }

                // update pyname and sortLetter
                if (!TextUtils.isEmpty(pyname) && !TextUtils.isEmpty(id)) {
                    // The computed sort key is passed where a book name is expected, and
                    // updateSortLetterAndPinyin derives a key again from that value.
                    updateSortLetterAndPinyin(db, pyname, id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    // 更新本地路径
    private void updateLocalUrl(SQLiteDatabase db, String bookid, String bookUrl) {
        // Everything from the marker onward is kept, and whatever comes before it is replaced by
        // the current storage root. For example, url '/old/ReadingjoySwSw/b/x.txt' with root R
        // becomes R + '/ReadingjoySwSw/b/x.txt'. A url without the marker is left alone.
        int markerIndex = bookUrl.indexOf("/ReadingjoySwSw/");
        if (markerIndex != -1) {
            String tempUrl = DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + bookUrl.substring(markerIndex);
            try {
                // The match is on bookid and the old url, so only rows holding that path change.
                db.execSQL("UPDATE mybooks SET url = ? WHERE bookid = ? AND url = ?",
                        new String[] {tempUrl, bookid, bookUrl});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 更新书籍图标路径
    private void updateIconUrl(SQLiteDatabase db, String bookId, String icon) {
        // Only relative names are rewritten: null, empty and any value starting with 'http' keep
        // their current value.
        if (icon != null && !icon.startsWith("http") && !icon.equals("")) {
            StringBuilder sb = new StringBuilder();
            // The last character of coverCacheDir is cut before the icon is appended. With
            // coverCacheDir '/c/covers/' and icon '/9.jpg' the result is '/c/covers/9.jpg'. This
            // step needs coverCacheDir to be non-empty and sits outside the inner try.
            sb.append(
                    AppStoragePaths.coverCacheDir.substring(0,
                            AppStoragePaths.coverCacheDir.length() - 1))
                    .append(icon);
            try {
                // Matching on the old icon value means only rows that still hold that value
                // change.
                db.execSQL("UPDATE mybooks SET icon = ? WHERE bookid = ? AND icon = ?", new String[] {sb.toString(),
                        bookId, icon});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 同步书库sortLetter
     */
    private synchronized void refreshSortLetters(SQLiteDatabase db) {
        // This walks the table the same way as refreshBookRows but only sets sortLetter and
        // pyname. pyname is reset per row, so an empty bookname skips the update.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM mybooks", null);
            String id = "";
            String title = "";
            String pyname = "";
            while (cursor != null && cursor.moveToNext()) {
                try {
                    pyname = "";
                    // If a read throws, pyname stays empty even though id may keep the previous
                    // row's value, so the check below skips that row.
                    id = cursor.getString(cursor.getColumnIndex("bookid"));
                    title = cursor.getString(cursor.getColumnIndex("bookname"));
                    if (!TextUtils.isEmpty(title)) {
                        pyname = BookTextUtil.getSortKey(title, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // update pyname and sortLetter
                if (!TextUtils.isEmpty(pyname) && !TextUtils.isEmpty(id)) {
                    updateSortLetterAndPinyin(db, pyname, id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    // 非A-Z开头的书名归到"#"
    private void updateSortLetterAndPinyin(SQLiteDatabase db, String bookname, String bookid) {
        // The argument is already a sort key, and it is keyed again here. Only the first character
        // of the result sets the letter, while the argument itself is what gets stored in pyname.
        if (!TextUtils.isEmpty(bookname)) {
            String pinyin = BookTextUtil.getSortKey(bookname, 100);
            String firstPinyin = pinyin.substring(0, 1).toUpperCase();
            String letter = firstPinyin;
            // For example, a key starting with 'q' gives 'Q', and one starting with a digit gives
            // '#'.
            if (!firstPinyin.matches("[A-Z]")) {
                letter = "#";
            }

            try {
                // The update matches on bookid alone, so every user's row for that book gets the
                // same letter and pyname.
                db.execSQL("UPDATE mybooks SET sortLetter=?,pyname=? WHERE bookid=?", new String[] {
                        letter, bookname, bookid });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
