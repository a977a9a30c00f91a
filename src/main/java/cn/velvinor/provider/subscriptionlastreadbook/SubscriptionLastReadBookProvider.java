/*
 * Serves the bookcitybook table of the current user's last-read-book database through a content
 * provider. Each update, delete, insert or query first calls ensureDatabase. That method fetches
 * the helper from LastReadBookDbHelper.getInstance, and when it differs from the one this thread
 * last used, it stores the helper, its writable database and its file name in thread-local fields
 * and registers them with the base class. The operations then run on that thread's writable
 * database, and yieldDatabase finds the same database again by the stored name. Only the table URI
 * is acted on; any other URI gives 0 or null.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import cn.velvinor.provider.IydAbstractProvider;
import cn.velvinor.provider.TransactionManager;

public class SubscriptionLastReadBookProvider extends IydAbstractProvider {

    /**
     * Code 1000 matches the table URI and 1001 a row URI; only 1000 is handled below, so a row URI
     * changes or returns nothing.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Handed to the base class by getThreadDb; nothing in this class sets it.
     */
    private final ThreadLocal readerThreadLocal = new ThreadLocal();
    /**
     * These three are set together by ensureDatabase, so each thread keeps its own binding until
     * it sees a different helper.
     */
    private final ThreadLocal writableDbLocal = new ThreadLocal();
    private final ThreadLocal helperLocal = new ThreadLocal();
    private final ThreadLocal dbNameLocal = new ThreadLocal();

    static {
        // The authority is the content URI with its scheme removed.
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.toString().replace("content://", ""), "bookcitybook", 1000);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.toString().replace("content://", ""), "bookcitybook/#", 1001);
    }

    // Rebinds this thread to the helper of the current user's database when it has changed.
    private void ensureDatabase() {
        SQLiteOpenHelper helper = getOpenHelper();
        // SQLiteOpenHelper does not override equals, so this is an identity check: a new helper
        // after a user switch, or a thread not bound yet, triggers the rebind.
        if (!helper.equals(this.helperLocal.get())) {
            this.helperLocal.set(helper);
            // Opening here runs the helper's onCreate or onUpgrade if the file needs it.
            this.writableDbLocal.set(helper.getWritableDatabase());
            // Read after getOpenHelper(), because getInstance rewrites the static dbName on each call.
            this.dbNameLocal.set(LastReadBookDbHelper.dbName);
            registerDatabase(helper, (String) this.dbNameLocal.get());
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        ensureDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1000:
                // The caller's selection picks the rows; a null selection updates every row.
                count = ((SQLiteDatabase) this.writableDbLocal.get()).update("bookcitybook", contentvalues, selection, selectionArgs);
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        ensureDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1000:
                // A null selection deletes every row.
                count = ((SQLiteDatabase) this.writableDbLocal.get()).delete("bookcitybook", selection, selectionArgs);
                break;
            default:
                break;
        }
        return count;

    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
        long rowId = -1;
        ensureDatabase();
        switch (uriMatcher.match(uri)) {
            case 1000:
                rowId = ((SQLiteDatabase) this.writableDbLocal.get()).insert("bookcitybook", null, contentvalues);
                break;
            default:
                break;
        }
        // insert returns -1 on failure, such as a repeated bookid, which gives null. An unmatched
        // URI leaves rowId at -1 and also gives null.
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    protected boolean yieldDatabase(TransactionManager transactionmanager) {
        // Looks the database up under the name this thread registered in ensureDatabase.
        SQLiteDatabase sqlitedatabase = transactionmanager.getDatabase((String) this.dbNameLocal.get());
        // True only when the database is found and its transaction was actually yielded to a
        // waiting thread, pausing 4000 ms before resuming.
        return sqlitedatabase != null && sqlitedatabase.yieldIfContendedSafely(4000L);
    }

    @Override
    protected ThreadLocal getThreadDb() {
        return this.readerThreadLocal;
    }

    @Override
    public SQLiteOpenHelper getOpenHelper() {
        // Goes through getInstance on every call, so a call can switch the helper and rewrite
        // LastReadBookDbHelper.dbName.
        return createHelper(getContext());
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return LastReadBookDbHelper.getInstance(context);
    }

    @Override
    public void onBegin() {
    }

    @Override
    protected void notifyContentChanged() {
        getContext().getContentResolver().notifyChange(LastReadBookContract.CONTENT_URI, null);
    }

    @Override
    public void onCommit() {
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        try {
            // The name is stored before getOpenHelper runs on the next line, so it is the dbName
            // held before that getInstance call. helperLocal is left unset, so the first
            // ensureDatabase call on each thread still binds and registers.
            this.dbNameLocal.set(LastReadBookDbHelper.dbName);
            registerDatabase(getOpenHelper(), (String) this.dbNameLocal.get());
            return true;
        } catch (Exception e) {
            // A failure while starting is logged and reported as false.
            Log.e("DbTestProvider", "Cannot start provider", e);
            return false;
        }
    }

    @Override
    public void onRollback() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        ensureDatabase();
        switch (uriMatcher.match(uri)) {
            case 1000:
                // Reads also use the writable database; only the table URI returns a cursor.
                cursor = ((SQLiteDatabase) this.writableDbLocal.get()).query("bookcitybook", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        return cursor;
    }
}
