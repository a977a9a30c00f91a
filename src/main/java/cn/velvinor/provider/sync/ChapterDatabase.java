/*
 * Runs insert, query, update and delete on the bookNoteEdit table by calling SQLiteDatabase
 * directly. Every call fetches the database from the BookNoteEditDbHelper singleton of the running
 * ReadingJoyApp instead of holding it in a field. getInstance creates the single ChapterDatabase
 * lazily, and the class keeps no other state.
 */
package cn.velvinor.provider.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.subscriptionwebreader.BookNoteEditDbHelper;

/**
 * Works on the bookNoteEdit table through BookNoteEditDbHelper directly rather than through a
 * content resolver. The helper's one database stays open for every caller, so no call closes it.
 */
public class ChapterDatabase {

    private static ChapterDatabase instance;

    public static ChapterDatabase getInstance() {
        if (instance == null) {
            instance = new ChapterDatabase();
        }
        return instance;
    }

    private ChapterDatabase() {
    }

    /**
     * Returns the number of rows changed; a null whereClause updates every row of bookNoteEdit.
     */
    public int update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQLiteDatabase sqLiteDatabase = BookNoteEditDbHelper.getInstance(
                ReadingJoyApp.getInstance()).getWritableDatabase();
        int n = sqLiteDatabase.update("bookNoteEdit", contentValues, whereClause, whereArgs);
        return n;
    }

    public int delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase sqLiteDatabase = BookNoteEditDbHelper.getInstance(
                ReadingJoyApp.getInstance()).getWritableDatabase();
        int n = sqLiteDatabase.delete("bookNoteEdit", whereClause, whereArgs);

        return n;
    }

    /**
     * The cursor comes back already on its first row, so callers read it before calling
     * moveToNext; an empty result has getCount of 0, and the caller must close the cursor.
     */
    public Cursor query(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase sqLiteDatabase = BookNoteEditDbHelper.getInstance(
                ReadingJoyApp.getInstance()).getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("bookNoteEdit", null, selection, selectionArgs, null, null, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public long insert(ContentValues contentValues) {
        SQLiteDatabase sqLiteDatabase = BookNoteEditDbHelper.getInstance(
                ReadingJoyApp.getInstance()).getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        long n = sqLiteDatabase.insert("bookNoteEdit", null, contentValues);
        return n;
    }
}
