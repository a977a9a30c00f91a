/*
 * Opens note105.db, holding one bookmark table, from a directory named after the current cache
 * name. getInstance sets the static cacheName before building a helper, because the constructor
 * reads it through getDatabasePath. It builds a new helper whenever a different non-empty user
 * appears.
 */
package cn.velvinor.provider.note105;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.StoragePathContext;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserSession;

public class NoteDatabaseHelper extends SQLiteOpenHelper {

    private static NoteDatabaseHelper instance;
    static String cacheName;
    private final String createSql;

    private NoteDatabaseHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory cursorfactory, int version) {
        // getDatabasePath runs here, so the directory is fixed by whatever cacheName holds at
        // construction time.
        super(new StoragePathContext(context, getDatabasePath()), name, cursorfactory, version);
        createSql = "CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)";
        instance = this;
    }

    // Rebases a stored book path onto the current storage root
    private void updateBookId(SQLiteDatabase sqlitedatabase, String bookPath, int id) {
        // Only ids containing the case-sensitive marker change, and everything before the marker
        // becomes the storage root. For example, "/mnt/sdcard/ReadingjoySwSw/b/a.txt" with root
        // "/storage/emulated/0" becomes "/storage/emulated/0/ReadingjoySwSw/b/a.txt".
        int markerIndex = bookPath.indexOf("/ReadingjoySwSw/");
        if( markerIndex != -1)
            sqlitedatabase.execSQL("UPDATE bookmark SET bookid = ? WHERE id = ?", new String[] {
                    (new StringBuilder()).append(DeviceInfo.getStorageRoot(ReadingJoyApp.iydSysApp)).append(bookPath.substring(markerIndex)).toString(), String.valueOf(id)
            });
    }

    /**
     * On the first call as "alice", cacheName becomes "alicenotecache" and a helper is built. A
     * later call as "bob" sets "bobnotecache" and, since bob differs from cachedUser, builds a new
     * one. An empty user keeps the existing helper, and falls back to "notecache" only when none
     * exists.
     */
    static NoteDatabaseHelper getInstance(Context context) {
        if(!TextUtils.isEmpty(UserSession.getUSER()))
            cacheName = (new StringBuilder()).append(UserSession.getUSER()).append("notecache").toString();
        else if( instance == null)
            cacheName = "notecache";
        if( instance == null)
            instance = new NoteDatabaseHelper(context, "note105.db", null, 2);
        else
        if(!TextUtils.isEmpty(UserSession.getUSER()) && !UserSession.getUSER().equals(cachedUser))
        {
            cacheName = (new StringBuilder()).append(UserSession.getUSER()).append("notecache").toString();
            instance = new NoteDatabaseHelper(context, "note105.db", null, 2);
        }
        cachedUser = UserSession.getUSER();
        return instance;
    }

    private void migrateBookIds(SQLiteDatabase db)
    {
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT * FROM bookmark", null);
            String bookId;
            int id;
            do
            {
                if( cursor == null || !cursor.moveToNext())
                    break;

                bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                id = cursor.getInt(cursor.getColumnIndex("id"));
                if(id != 0 && bookId != null && !bookId.equals(""))
                    updateBookId(db, bookId, id);
            } while(true);
        }
        catch (Exception e)
        {
            // Any failure, such as a missing bookmark table, is printed and swallowed, so
            // onUpgrade still reaches onCreate.
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null)
                cursor.close();
        }

    }

    /**
     * The user seen by the previous getInstance call, used to detect a switch; it is recorded even
     * when empty.
     */
    private static String cachedUser;

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        switch(oldVersion)
        {
            // Only databases at version 1 get their book paths migrated.
            case 1:
                migrateBookIds(sqlitedatabase);
                break;
        }


        // The statement uses IF NOT EXISTS, so it creates the table only when it is missing.
        onCreate(sqlitedatabase);
    }


    private static String getDatabasePath() {
        return (new StringBuilder()).append("/data/data/com.velvinor.reader.ReadingJoySWSW/databases/").append(cacheName).toString();
    }


}
