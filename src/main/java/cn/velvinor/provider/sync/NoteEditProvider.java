/*
 * Forwards reads and writes for two content uris, NOTE_EDIT_URI and NOTE_EDIT_ACTION_URI, to the
 * application's ContentResolver through a lazily created singleton. Queries return the cursor
 * already moved to its first row, and the caller owns and must close it. Inserts report only
 * success or failure: 1 when the resolver returns a uri, -1 when it returns null, never a row id.
 */
package cn.velvinor.provider.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.webreader.NoteEditContract;

/**
 * 笔记编辑数据的读写
 */
public class NoteEditProvider {

    private static NoteEditProvider instance;

    public static NoteEditProvider getInstance() {
        if (instance == null) {
            instance = new NoteEditProvider();
        }
        return instance;
    }

    private NoteEditProvider() {
    }

    public int updateNoteEdit(ContentValues contentValues, String selection, String[] selectionArgs) {
        return ReadingJoyApp.getInstance().getContentResolver().update(NoteEditContract.NOTE_EDIT_URI, contentValues, selection, selectionArgs);
    }

    public int deleteNoteEdit(String selection, String[] selectionArgs) {
        return ReadingJoyApp.getInstance().getContentResolver().delete(NoteEditContract.NOTE_EDIT_URI, selection, selectionArgs);
    }

    public int updateNoteEditAction(ContentValues contentValues, String selection, String[] selectionArgs) {
        return ReadingJoyApp.getInstance().getContentResolver().update(NoteEditContract.NOTE_EDIT_ACTION_URI, contentValues, selection, selectionArgs);
    }

    /**
     * The cursor is already on its first row when returned; an empty result has getCount of 0.
     */
    public Cursor queryNoteEdit(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = ReadingJoyApp.getInstance().getContentResolver().query(NoteEditContract.NOTE_EDIT_URI, null, selection, selectionArgs, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public long insertNoteEdit(ContentValues contentValues) {
        Uri uri = ReadingJoyApp.getInstance().getContentResolver().insert(NoteEditContract.NOTE_EDIT_URI, contentValues);
        // The inserted row's uri is dropped, so callers learn only success or failure and not the
        // row id, unlike ChapterDatabase.insert.
        if (uri == null) {
            return -1L;
        }
        return 1L;
    }

    /**
     * Takes no sort order and passes null, so rows come back in the provider's default order.
     */
    public Cursor queryNoteEditAction(String selection, String[] selectionArgs) {
        Cursor cursor = ReadingJoyApp.getInstance().getContentResolver().query(NoteEditContract.NOTE_EDIT_ACTION_URI,
                null, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public int deleteNoteEditAction(String selection, String[] selectionArgs) {
        return ReadingJoyApp.getInstance().getContentResolver().delete(NoteEditContract.NOTE_EDIT_ACTION_URI, selection, selectionArgs);
    }

    public long insertNoteEditAction(ContentValues contentValues) {
        Uri uri = ReadingJoyApp.getInstance().getContentResolver().insert(NoteEditContract.NOTE_EDIT_ACTION_URI, contentValues);
        if (uri == null) {
            return -1L;
        }
        return 1L;
    }
}
