/*
 * Stores the current user's cloud-sync bookkeeping in tables behind CloudContract URIs, reached
 * through the application's ContentResolver. The data covers book actions, notes, setting changes,
 * named items, resources, table versions, reading progress, book URLs and add/delete state
 * markers. Each private helper wraps one resolver call against one URI, and each public method
 * builds a selection or ContentValues around a helper, binding the id from UserSession.getUSER()
 * so rows are read and written per signed-in user. Most update and delete methods report success
 * as a non-zero row count and inserts as a non-null Uri. Methods returning a Cursor hand it back
 * open for the caller to close.
 */
package cn.velvinor.provider.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudLinkInfo;
import cn.velvinor.cloud.CloudNoteRecord;
import cn.velvinor.cloud.CloudReadingRecord;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.SettingKey;
import cn.velvinor.provider.cloud.CloudContract;
import cn.velvinor.user.UserSession;

/**
 * Holds no per-instance data; every call reads the current user at call time, so the same call
 * selects different rows after the signed-in user changes.
 */
public class CloudSyncDao {
    /**
     * Null until the first getInstance() call creates the object.
     */
    private static CloudSyncDao instance = null;

    private CloudSyncDao() {
    }

    /**
     * Returns the number of BOOK_ACTION_URI rows the provider reports as changed; setBookAction
     * and updateBookValues build on it.
     */
    private int updateBookAction(final ContentValues values, final String where,
            final String[] whereArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(
                CloudContract.BOOK_ACTION_URI, values, where, whereArgs);
    }

    /**
     * Updates NOTE_URI, the note table that saveBookmark fills; setOperateAction and setServerUuid
     * use it to change action and serverUUID.
     */
    private int updateOperateAction(final ContentValues values, final String where,
            final String[] whereArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(
                CloudContract.NOTE_URI, values, where, whereArgs);
    }

    private Cursor queryBookAction(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(
                CloudContract.BOOK_ACTION_URI, null, selection, selectionArgs, sortOrder);
    }

    /**
     * Returns the Uri of the new BOOK_ACTION_URI row, or null when the insert fails.
     */
    private Uri insertBookAction(final ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(
                CloudContract.BOOK_ACTION_URI, values);
    }

    /**
     * Updates SETTING_URI, whose rows hold a name with its oldvalue and newvalue.
     */
    private int updateNameValue(final ContentValues values, final String where,
            final String[] whereArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(
                CloudContract.SETTING_URI, values, where, whereArgs);
    }

    private int deleteBookAction(final String selection, final String[] selectionArgs) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.delete(CloudContract.BOOK_ACTION_URI, selection, selectionArgs);
    }

    /**
     * Queries BOOK_STATE_URI, the table markAdded and markDeleted write; its user column is
     * curUserId, not userid.
     */
    private Cursor queryCurrentUser(final String selection, final String[] selectionArgs,
            String sortOrder) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.query(CloudContract.BOOK_STATE_URI, null, selection, selectionArgs, sortOrder);
    }

    private Uri insertBookUrl(final ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(CloudContract.BOOK_URL_URI, values);
    }

    /**
     * Updates NAMED_ITEM_URI; renameRecord, updateAllVersions and updateVersionById all go through
     * here.
     */
    private int updateName(final ContentValues values, final String where,
            final String[] whereArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(CloudContract.NAMED_ITEM_URI, values,
                where, whereArgs);
    }

    /**
     * Deletes from BOOK_STATE_URI; used by deleteRecordById for one id and by
     * deleteCurrentUserRecords for all of a user's rows.
     */
    private int deleteCurrentUser(final String where, final String[] selectionArgs) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.delete(CloudContract.BOOK_STATE_URI, where, selectionArgs);
    }

    private Cursor queryProgress(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(CloudContract.READING_PROGRESS_URI, null,
                selection, selectionArgs, sortOrder);
    }

    private Uri insertStateRecord(final ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(CloudContract.BOOK_STATE_URI, values);
    }

    /**
     * Changes the per-name version rows in VERSION_URI that getVersion reads.
     */
    private int updateVersion(final ContentValues values, final String selection,
            final String[] selectionArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(CloudContract.VERSION_URI, values,
                selection, selectionArgs);
    }

    private int deleteProgress(final String selection, final String[] selectionArgs) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.delete(CloudContract.READING_PROGRESS_URI, selection, selectionArgs);
    }

    private Cursor queryRecords(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(CloudContract.NOTE_URI, null,
                selection, selectionArgs, sortOrder);
    }

    private Uri insertProgress(final ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(CloudContract.READING_PROGRESS_URI, values);
    }

    /**
     * Deletes from NOTE_URI with whatever where clause it is given; hasServerUuid matches on
     * serverUUID and hasOperateId on operateId.
     */
    private int deleteByUuid(final String where, final String[] whereArgs) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.delete(CloudContract.NOTE_URI, where, whereArgs);
    }

    private Cursor queryNameRows(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(CloudContract.SETTING_URI, null,
                selection, selectionArgs, sortOrder);
    }

    /**
     * Inserts one note row into NOTE_URI; only saveBookmark calls it.
     */
    private Uri insertBookmark(final ContentValues values) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.insert(CloudContract.NOTE_URI, values);
    }

    /**
     * Deletes from NAMED_ITEM_URI, either one name/action pair or every row of the user.
     */
    private int deleteAllForUser(final String where, final String[] whereArgs) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.delete(CloudContract.NAMED_ITEM_URI, where, whereArgs);
    }

    private Cursor queryAllForUser(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(CloudContract.NAMED_ITEM_URI, null,
                selection, selectionArgs, sortOrder);
    }

    private Uri insertNamedValue(final ContentValues values) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.insert(CloudContract.SETTING_URI, values);
    }

    private int deleteResource(final String where, final String[] whereArgs) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.delete(CloudContract.RESOURCE_URI, where, whereArgs);
    }

    private Cursor queryResource(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.query(CloudContract.RESOURCE_URI, null, selection, selectionArgs,
                sortOrder);
    }

    /**
     * Inserts into NAMED_ITEM_URI, the same table saveRecord fills and queryAllForUser reads; rows
     * for RESOURCE_URI go through insertResourceItem instead.
     */
    private Uri insertResource(final ContentValues values) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.insert(CloudContract.NAMED_ITEM_URI, values);
    }

    private Cursor queryVersion(final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final ContentResolver resolver = ReadingJoyApp.iydSysApp.getContentResolver();
        return resolver.query(CloudContract.VERSION_URI, null, selection, selectionArgs,
                sortOrder);
    }

    /**
     * Inserts into RESOURCE_URI; used by saveResourceItem.
     */
    private Uri insertResourceItem(final ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(CloudContract.RESOURCE_URI, values);
    }

    private Uri insertVersion(final ContentValues values) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(CloudContract.VERSION_URI, values);
    }

    /**
     * Called by saveVersion only after queryVersion found a row for this user and name.
     */
    private boolean updateVersionByName(final String resourceName,
            final int version) {
        String selection = "userid=? AND name=?";
        String[] selargs = {UserSession.getUSER(), resourceName};
        ContentValues updateValues = new ContentValues();
        updateValues.put("version", version);
        int count = updateVersion(updateValues, selection, selargs);
        return count != 0;
    }

    /**
     * Called by saveVersion when no row exists yet; the new row carries the user, the name and the
     * version.
     */
    private boolean insertVersionRecord(final String resourceName,
            final int version) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("userid", UserSession.getUSER());
        insertValues.put("name", resourceName);
        insertValues.put("version", version);
        Uri uri = insertVersion(insertValues);
        return null != uri;
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static CloudSyncDao getInstance() {
        if (instance == null) {
            instance = new CloudSyncDao();
        }
        return instance;
    }

    /**
     * Success here means only that no exception escaped the update; the changed-row count is
     * discarded, so a bookid with no row for this user still returns true.
     */
    public boolean setBookAction(final String bookid, final String action) {
        boolean isSuccess = true;
        String selection = "userId=? AND bookId=?";
        try {
            String[] selargs = {UserSession.getUSER(), bookid};

            ContentValues updateValues = new ContentValues();
            updateValues.put("action", action);
            updateBookAction(updateValues, selection, selargs);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns true once one NAMED_ITEM_URI row matches user, name and action; a null cursor, no
     * match or a thrown exception (printed) all give false.
     */
    public boolean hasRecord(final String resourceName, final String action) {
        boolean isSuccess = false;
        Cursor cursor = null;
        String selection = "userid=? AND name=? AND action=?";
        String[] selargs = {UserSession.getUSER(), resourceName, action};
        try {
            cursor = queryAllForUser(selection, selargs, null);
            // The break ends the loop after the first row, so the body runs at most once.
            while (cursor != null && cursor.moveToNext()) {
                isSuccess = true;
                cursor.close();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return isSuccess;
    }

    /**
     * Removes the NAMED_ITEM_URI rows with this user, name and action; false when none matched.
     */
    public boolean deleteNamedAction(final String resourceName, final String action) {
        String selection = "userid=? AND name=? AND action=?";
        String[] selargs = {UserSession.getUSER(), resourceName, action};
        int count = deleteAllForUser(selection, selargs);
        return count != 0;
    }

    /**
     * Renames every NAMED_ITEM_URI row of this user named oldName; false when no row had that
     * name.
     */
    public boolean renameRecord(final String oldName, final String newName) {
        String selection = "userid=? AND name=?";
        String[] selargs = {UserSession.getUSER(), oldName};
        ContentValues updateValues = new ContentValues();
        updateValues.put("name", newName);
        int count = updateName(updateValues, selection, selargs);
        return count != 0;
    }

    /**
     * A null info inserts nothing and returns false; otherwise the row pairs info.nodeCode, stored
     * as bookid, with info.url.
     */
    public boolean saveBookUrl(final CloudLinkInfo info) {
        boolean isSuccess = false;
        if (info != null) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("userid", UserSession.getUSER());
            insertValues.put("bookid", info.nodeCode);
            insertValues.put("url", info.url);
            Uri uri = insertBookUrl(insertValues);
            if (null != uri) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Columns take values from fields with other names: resId from coverUrl, sortName from format,
     * action from authorName and path from checksum; code reading these columns must use the same
     * mapping.
     */
    public boolean saveResourceItem(final CloudResourceInfo info) {
        boolean r = false;
        if (null != info) {
            ContentValues values = new ContentValues();
            values.put("userid", UserSession.getUSER());
            values.put("resId", info.coverUrl);
            values.put("resName", info.resourceName);
            values.put("sortId", info.sortId);
            values.put("sortName", info.format);
            values.put("action", info.authorName);
            values.put("path", info.checksum);
            Uri uri = insertResourceItem(values);
            if (null != uri) {
                r = true;
            }
        }
        return r;
    }

    /**
     * record must be non-null, since nodeCode and action are read without a check.
     * updateBookValues changes the same three value columns on an existing (user, bookId) row.
     */
    public boolean saveBookAction(final CloudReadingRecord record,
            final String localValue, final String cloudValue) {
        ContentValues values = new ContentValues();
        values.put("userId", UserSession.getUSER());
        values.put("bookId", record.nodeCode);
        values.put("localValue", localValue);
        values.put("cloudValue", cloudValue);
        values.put("action", record.action);
        Uri uri = insertBookAction(values);
        return null != uri;
    }

    /**
     * Changes the passed record before storing it: deleteTime becomes the current time in
     * milliseconds and color a fresh id from UserSession.generateRandomId(). These land in
     * createDate and clientUUID, so the same object can later be found with queryByClientUuid and
     * given a server id with setServerUuid.
     */
    public boolean saveBookmark(final CloudNoteRecord mUpdateNodeRecord) {
        boolean isSuccess = false;
        if (null != mUpdateNodeRecord) {
            mUpdateNodeRecord.deleteTime = System.currentTimeMillis();
            mUpdateNodeRecord.color = UserSession.generateRandomId();
            ContentValues values = new ContentValues();
            // Each column below takes the field named on its line even where names differ, e.g.
            // chapterId from bookId and startOffset from createTime; readers of NOTE_URI rows must
            // follow this mapping.
            values.put("userid", UserSession.getUSER());
            values.put("clientUUID", mUpdateNodeRecord.color);
            values.put("serverUUID", mUpdateNodeRecord.tags);
            values.put("bookmarkIdRef", mUpdateNodeRecord.noteType);
            values.put("bookId", mUpdateNodeRecord.sourceText);
            values.put("resourceName", mUpdateNodeRecord.resourceName);
            values.put("chapterId", mUpdateNodeRecord.bookId);
            values.put("chapterName", mUpdateNodeRecord.chapterName);
            values.put("action", mUpdateNodeRecord.action);
            values.put("startOffset", mUpdateNodeRecord.createTime);
            values.put("endOffset", mUpdateNodeRecord.updateTime);
            values.put("keyword", mUpdateNodeRecord.location);
            values.put("richKeyword", mUpdateNodeRecord.extra);
            values.put("createDate", mUpdateNodeRecord.deleteTime);
            values.put("type", mUpdateNodeRecord.type);
            values.put("color", mUpdateNodeRecord.ownerUserId);
            values.put("alpha", mUpdateNodeRecord.alpha);
            values.put("comment", mUpdateNodeRecord.noteContent);
            values.put("operateId", mUpdateNodeRecord.bookmarkName);
            values.put("noteStart", mUpdateNodeRecord.syncFlag);
            values.put("noteEnd", mUpdateNodeRecord.revision);
            values.put("percent", mUpdateNodeRecord.progress);
            Uri uri = insertBookmark(values);
            if (null != uri) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Sets action on every note row of this user with that operateId; false when none matched.
     */
    public boolean setOperateAction(final String operateId, final String action) {
        String selection = "userId=? AND operateId=?";
        String[] selargs = {UserSession.getUSER(), operateId};
        ContentValues updateValues = new ContentValues();
        updateValues.put("action", action);
        int count = updateOperateAction(updateValues, selection, selargs);
        return count != 0;
    }

    /**
     * key.getValue() supplies the name column; the returned cursor holds this user's SETTING_URI
     * rows for that key.
     */
    public Cursor queryByName(final SettingKey key) {
        String selection = "userid=? AND name=?";
        String[] selargs = {UserSession.getUSER(), key.getValue()};
        return queryNameRows(selection, selargs, null);
    }

    /**
     * Adds a new SETTING_URI row without looking for an existing one; updateNameChange is the
     * in-place alternative for a name that already has a row.
     */
    public boolean insertNameChange(final SettingKey key, final String oldValue,
            final String newValue) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("userid", UserSession.getUSER());
        insertValues.put("name", key.getValue());
        insertValues.put("oldvalue", oldValue);
        insertValues.put("newvalue", newValue);
        Uri uri = insertNamedValue(insertValues);
        return null != uri;
    }

    /**
     * Rewrites localValue, cloudValue and action on the rows matching the user and
     * record.nodeCode; false when no row matched. record must be non-null.
     */
    public boolean updateBookValues(final CloudReadingRecord record,
            final String localValue, final String cloudValue) {
        String selection = "userId=? AND bookId=?";

        String[] selargs = {UserSession.getUSER(), record.nodeCode};

        ContentValues updateValues = new ContentValues();
        updateValues.put("localValue", localValue);
        updateValues.put("cloudValue", cloudValue);
        updateValues.put("action", record.action);
        int c = updateBookAction(updateValues, selection, selargs);
        return c != 0;
    }

    /**
     * Rewrites oldvalue and newvalue on this user's SETTING_URI row for the key; false when the
     * key has no row yet.
     */
    public boolean updateNameChange(final SettingKey key, final String oldValue,
            final String newValue) {
        String selection = "userid=? AND name=?";
        String[] selargs = {UserSession.getUSER(), key.getValue()};

        ContentValues updateValues = new ContentValues();
        updateValues.put("oldvalue", oldValue);
        updateValues.put("newvalue", newValue);
        int count = updateNameValue(updateValues, selection, selargs);
        return count != 0;
    }

    /**
     * The int id becomes a string because selection arguments are strings; 7 is bound as "7".
     */
    public Cursor queryById(final int id) {
        String selection = "userid=? AND id=?";
        String[] selargs = {UserSession.getUSER(), String.valueOf(id)};
        return queryAllForUser(selection, selargs, null);
    }

    /**
     * Writes versionId into the version column of every NAMED_ITEM_URI row of the user, not into
     * VERSION_URI; false when the user has no rows.
     */
    public boolean updateAllVersions(final int versionId) {
        String selection = "userid=?";
        String[] selargs = {UserSession.getUSER()};
        ContentValues updateValues = new ContentValues();
        updateValues.put("version", versionId);
        int count = updateName(updateValues, selection, selargs);
        return count != 0;
    }

    /**
     * Reads the version stored in VERSION_URI for this user and name from the first matching row;
     * -1 when there is no row, the cursor is null or the read throws. saveVersion writes the same
     * rows.
     */
    public int getVersion(final String tableName) {
        Cursor cursor = null;
        int version = -1;
        String selection = "userid=? AND name=?";
        String[] selargs = {UserSession.getUSER(), tableName};
        try {
            cursor = queryVersion(selection, selargs, null);
            if (null != cursor && cursor.moveToFirst()) {
                version = cursor.getInt(cursor
                        .getColumnIndex("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Returns the user's RESOURCE_URI rows whose resId equals id; saveResourceItem stored coverUrl
     * in that column.
     */
    public Cursor queryResourceById(final String id) {
        String selection = "userid=? AND resId=?";
        String[] selargs = {UserSession.getUSER(), id};
        return queryResource(selection, selargs, null);
    }

    // Deletes the matching resource rows; true if any row was removed.
    public boolean hasResource(final String resource) {
        String selection = "userid=? AND resId=?";
        String[] selargs = {UserSession.getUSER(), resource};
        int c = deleteResource(selection, selargs);
        return c != 0;
    }

    /**
     * Returns the book-action rows saveBookAction stored for this user and bookId.
     */
    public Cursor queryBookRecords(final String bookId) {
        String selection = "userId=? AND bookId=?";
        String[] selargs = {UserSession.getUSER(), bookId};
        return queryBookAction(selection, selargs, null);
    }

    /**
     * Returns this user's note rows with the given operateId; saveBookmark fills that column from
     * bookmarkName.
     */
    public Cursor queryOperateRecords(final String operateId) {
        String selection = "userId=? AND operateId=?";
        String[] selargs = {UserSession.getUSER(), operateId};
        return queryRecords(selection, selargs, null);
    }

    /**
     * Matches on n.color, the field saveBookmark filled with a generated id and stored as
     * clientUUID.
     */
    public Cursor queryByClientUuid(final CloudNoteRecord n) {
        String selection = "userId=? AND clientUUID=?";
        String[] selargs = {UserSession.getUSER(), n.color};
        return queryRecords(selection, selargs, null);
    }

    // Deletes the notes with the given server UUID; true if any row was removed.
    public boolean hasServerUuid(final String id) {
        String selection = "userId=? AND serverUUID=?";
        String[] selargs = {UserSession.getUSER(), id};
        int c = deleteByUuid(selection, selargs);
        return c != 0;
    }

    // Deletes the notes with the given operate id; true if any row was removed.
    public boolean hasOperateId(final String id) {
        String selection = "userId=? AND operateId=?";
        String[] selargs = {UserSession.getUSER(), id};
        int c = deleteByUuid(selection, selargs);
        return c != 0;
    }

    /**
     * Inserts a BOOK_STATE_URI row with state "del" and an empty cdate for the current user; the
     * insert result is dropped, so callers get no success signal.
     */
    public void markDeleted(final String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("state", "del");
        values.put("cdate", "");
        values.put("curUserId", UserSession.getUSER());
        insertStateRecord(values);
    }

    /**
     * Same as markDeleted except for the state text "add"; earlier rows for the id are not removed
     * here, deleteRecordById does that.
     */
    public void markAdded(final String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("state", "add");
        values.put("cdate", "");
        values.put("curUserId", UserSession.getUSER());
        insertStateRecord(values);
    }

    /**
     * Removes every state row for this id under the current user, whatever its state.
     */
    public void deleteRecordById(final String id) {
        String where = "id = ? and curUserId=?;";
        String[] selectionArgs = {id, UserSession.getUSER()};
        deleteCurrentUser(where, selectionArgs);
    }

    /**
     * Matches on n.tags, the field saveBookmark stores as serverUUID and setServerUuid later fills
     * in.
     */
    public Cursor queryByServerUuid(final CloudNoteRecord n) {
        String selection = "userId=? AND serverUUID=?";
        String[] selargs = {UserSession.getUSER(), n.tags};
        return queryRecords(selection, selargs, null);
    }

    /**
     * Inserts into NAMED_ITEM_URI with id stored as text (12 becomes "12"), issync and version set
     * to -1 and empty color and background; updateVersionById or updateAllVersions later replace
     * the -1 version.
     */
    public boolean saveRecord(final String resourceName, final String action,
            final int id) {
        ContentValues values = new ContentValues();
        values.put("userid", UserSession.getUSER());
        values.put("id", "" + id);
        values.put("name", resourceName);
        values.put("action", action);
        values.put("issync", -1);
        values.put("version", -1);
        values.put("color", "");
        values.put("background", "");
        Uri uri = insertResource(values);
        return null != uri;
    }

    // Updates the stored version for the name, or inserts it if there is none yet.
    public boolean saveVersion(final int result, final String tableName) {
        boolean r = false;
        Cursor cursor = null;
        String selection = "userid=? AND name=?";
        String[] selargs = {UserSession.getUSER(), tableName};
        try {
            cursor = queryVersion(selection, selargs, null);
            // Example: a first saveVersion(5, "notes") finds no row and inserts version 5; a later
            // saveVersion(6, "notes") finds it and updates it, after which getVersion("notes")
            // returns 6.
            if (null != cursor && cursor.moveToFirst()) {
                r = updateVersionByName(tableName, result);
            } else {
                r = insertVersionRecord(tableName, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return r;
    }

    /**
     * Finds the note rows by clientUUID and sets both action and serverUUID, so a note saved
     * locally can afterwards be reached by its server id through queryByServerUuid and
     * hasServerUuid.
     */
    public boolean setServerUuid(final String action, final String uuid,
            final String clientUUID) {
        String selection = "userId=? AND clientUUID=?";
        String[] selargs = {UserSession.getUSER(), clientUUID};
        ContentValues updateValues = new ContentValues();
        updateValues.put("action", action);
        updateValues.put("serverUUID", uuid);
        int count = updateOperateAction(updateValues, selection, selargs);
        return count != 0;
    }

    /**
     * record must be non-null; removes every book-action row of this user for record.nodeCode and
     * returns false when none existed.
     */
    public boolean deleteBookRecord(final CloudReadingRecord record) {
        String selection = "userId=? AND bookId=?";
        String[] selargs = {UserSession.getUSER(), record.nodeCode};
        int count = deleteBookAction(selection, selargs);
        return count != 0;
    }

    /**
     * Stamps record.lastModified with the current time and stores it as createTime, changing the
     * passed object; chapterId comes from bookId, chapterPoint from startTime and desc from
     * location. A null record inserts nothing and returns false.
     */
    public boolean saveProgress(final CloudReadingRecord record) {
        boolean isSuccess = false;
        if (null != record) {
            record.lastModified = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("userid", UserSession.getUSER());
            values.put("bookId", record.nodeCode);
            values.put("resourceName", record.resourceName);
            values.put("chapterId", record.bookId);
            values.put("chapterName", record.chapterName);
            values.put("chapterPoint", record.startTime);
            values.put("percent", record.progress);
            values.put("type", record.type);
            values.put("desc", record.location);
            values.put("createTime", record.lastModified);
            values.put("action", record.action);
            Uri uri = insertProgress(values);
            if (null != uri) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Uses the same five-column match as deleteProgressRecord; progress is turned into its string
     * form with + "" because selection arguments are strings.
     */
    public Cursor queryProgressRecords(final CloudReadingRecord record) {
        String selection = "userId=? AND bookId=? AND chapterId=? AND percent=? AND action=?";
        String[] selargs = {UserSession.getUSER(), record.nodeCode,
                record.bookId, record.progress + "", record.action};
        return queryProgress(selection, selargs, null);
    }

    /**
     * 'nop' is a literal in the selection, so only the user id is bound; rows with a NULL action
     * are left out too, since a comparison with NULL is never true.
     */
    public Cursor queryNonNopRecords() {
        String selection = "userId=? AND action<>'nop'";
        String[] selargs = {UserSession.getUSER()};
        return queryRecords(selection, selargs, null);
    }

    /**
     * Returns the BOOK_STATE_URI rows written by markAdded and markDeleted for this user, matched
     * on curUserId.
     */
    public Cursor queryCurrentUserRecords() {
        String selection = "curUserId=?";
        String[] selectionArgs = {UserSession.getUSER()};
        return queryCurrentUser(selection, selectionArgs, null);
    }

    /**
     * Removes all of this user's add/delete markers, unlike deleteRecordById, which removes one
     * id.
     */
    public void deleteCurrentUserRecords() {
        final String where = "curUserId=?";
        final String[] selectionArgs = {UserSession.getUSER()};
        deleteCurrentUser(where, selectionArgs);
    }

    /**
     * Returns every SETTING_URI row of the user, one or more per key written through
     * insertNameChange.
     */
    public Cursor queryUserRecords() {
        String selection = "userid=?";
        String[] selargs = {UserSession.getUSER()};
        return queryNameRows(selection, selargs, null);
    }

    /**
     * Returns every RESOURCE_URI row of the user, as stored by saveResourceItem.
     */
    public Cursor queryUserResources() {
        String selection = "userid=?";
        String[] selargs = {UserSession.getUSER()};
        return queryResource(selection, selargs, null);
    }

    /**
     * Returns every NAMED_ITEM_URI row of the user, including those saveRecord inserted.
     */
    public Cursor queryUserRows() {
        String selection = "userid=?";
        String[] selargs = {UserSession.getUSER()};
        return queryAllForUser(selection, selargs, null);
    }

    // Deletes all of the current user's rows; true if any row was removed.
    public boolean hasUserRecords() {
        String where = "userid=?";
        String[] selectionArgs = {UserSession.getUSER()};
        int count = deleteAllForUser(where, selectionArgs);
        return count != 0;
    }

    /**
     * Returns every BOOK_ACTION_URI row of the user, one per stored book action.
     */
    public Cursor queryUserBooks() {
        String selection = "userId=?";
        String[] selargs = {UserSession.getUSER()};
        return queryBookAction(selection, selargs, null);
    }

    /**
     * Returns every READING_PROGRESS_URI row of the user, as stored by saveProgress.
     */
    public Cursor queryUserProgress() {
        String selection = "userId=?";
        String[] selargs = {UserSession.getUSER()};
        return queryProgress(selection, selargs, null);
    }

    // Deletes all of the current user's progress rows; true if any row was removed.
    public boolean hasUserBookRecords() {
        String where = "userId=?";
        String[] selectionArgs = {UserSession.getUSER()};
        int count = deleteProgress(where, selectionArgs);
        return count != 0;
    }

    /**
     * Returns true whenever record is non-null; the count from deleteProgress is dropped, so true
     * does not show that a row was removed.
     */
    public boolean deleteProgressRecord(final CloudReadingRecord record) {
        boolean isSuccess = false;
        if (null != record) {
            String selection = "userId=? AND bookId=? AND chapterId=? AND percent=? AND action=?";
            String[] selargs = {UserSession.getUSER(), record.nodeCode,
                    record.bookId, record.progress + "", record.action};
            deleteProgress(selection, selargs);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Sets version on the NAMED_ITEM_URI row whose id column equals id, such as the row saveRecord
     * stored with id "12"; false when none matched.
     */
    public boolean updateVersionById(final int id, final int version) {
        int count = 0;
        String selection = "userid=? AND id=?";
        String[] selargs = {UserSession.getUSER(), String.valueOf(id)};
        ContentValues updateValues = new ContentValues();
        updateValues.put("version", version);
        count = updateName(updateValues, selection, selargs);
        return count != 0;
    }
}
