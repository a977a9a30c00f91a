/*
 * Opens the bookmark database, always in a file named note105.db, inside a directory chosen for
 * each user. getInstance sets the static dbName to that user's directory name before building a
 * helper, and the constructor reads it through getDbPath to wrap the context in a
 * StoragePathContext for that directory. A new helper is built when another user logs in and on
 * logout. Upgrading from version 1 rewrites stored book paths onto the current storage root.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.StoragePathContext;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserSession;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    private static String lastUser;
    private static BookmarkDbHelper instance;
    /**
     * Directory name under the databases folder; it must be set before the constructor runs,
     * because getDbPath reads it there.
     */
    static String dbName;
    private final String createTableSql = "CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)";

    private BookmarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(new StoragePathContext(context, getDbPath()), name, factory, version);
        instance = this;
    }

    // Each logged-in user gets a storage directory of their own; a new helper is made when the user changes.
    static synchronized BookmarkDbHelper getInstance(Context context) {
        boolean newUserLoggedIn = !TextUtils.isEmpty(UserSession.getUSER()) && !UserSession.getUSER().equals(lastUser);
        // Logout also counts as a change here. With user "7", dbName is "7subscriptionNotecache";
        // after logout, the empty user and the non-empty lastUser switch it back to
        // "subscriptionNotecache".
        boolean changed = newUserLoggedIn || (TextUtils.isEmpty(UserSession.getUSER()) && !TextUtils.isEmpty(lastUser));
        if (newUserLoggedIn) {
            dbName = UserSession.getUSER() + "subscriptionNotecache";
        } else if (instance == null) {
            dbName = "subscriptionNotecache";
        }
        if (instance == null) {
            // The file name is fixed; only dbName, through getDbPath, tells users apart.
            instance = new BookmarkDbHelper(context, "note105.db", null, 2);
        } else {
            if (changed) {
                dbName = newUserLoggedIn ? UserSession.getUSER() + "subscriptionNotecache" : "subscriptionNotecache";
                instance = new BookmarkDbHelper(context, "note105.db", null, 2);
            }
        }

        lastUser = UserSession.getUSER();
        return instance;
    }

    private static String getDbPath() {
        return "/data/data/com.velvinor.reader.ReadingJoySWSW/databases/" + dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this on a database that already has the table.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int previousVersion, int newVersion) {
        // Only version 1 gets its book paths migrated; every upgrade then makes sure the table
        // exists.
        switch (previousVersion) {
            case 1:
                migrateBookmarks(db);
                break;
        }
        onCreate(db);

    }

    private void migrateBookmarks(SQLiteDatabase db) {
        Cursor data = null;
        try {
            // Reads all rows; each row with a non-zero id and a non-empty bookid is passed to
            // updateBookId.
            data = db.rawQuery("SELECT * FROM bookmark", null);
            while (data != null && data.moveToNext()) {
                String bookId = data.getString(data.getColumnIndex("bookid"));
                int id = data.getInt(data.getColumnIndex("id"));
                if (id != 0 && bookId != null && !bookId.equals("")) {
                    updateBookId(db, bookId, id);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the upgrade goes on and some rows may keep
            // their old paths.
            e.printStackTrace();
        } finally {
            if (data != null) {
                data.close();
            }
        }
    }

    // Moves a stored book path onto the current storage root.
    private void updateBookId(SQLiteDatabase db, String bookId, int id) {
        // Example: "/old/ReadingjoySwSw/b.txt" with storage root "/new" becomes
        // "/new/ReadingjoySwSw/b.txt". The first match is used, and a path without the marker is
        // left alone.
        int index = bookId.indexOf("/ReadingjoySwSw/");
        if (index != -1) {
            String remainder = bookId.substring(index);
            String newBookId = DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp) + remainder;
            // Bound arguments keep the path out of the SQL text, so quotes in it cannot break the
            // statement.
            db.execSQL("UPDATE bookmark SET bookid = ? WHERE id = ?",
                    new String[]{newBookId, String.valueOf(id)});
        }
    }

}
