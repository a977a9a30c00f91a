/*
 * Serves the bookmark table of the current user's note database through a content provider. Each
 * operation first calls ensureDatabase. That method gets the helper from
 * BookmarkDbHelper.getInstance, and when it differs from the one this thread last used, it stores
 * the helper, its writable database and the directory name in thread-local fields and registers
 * them with the base class. The work then runs on that thread's writable database, and
 * yieldDatabase finds it again under the stored name. When ensureDatabase fails, or the URI is not
 * the table URI, updates and deletes return 0 and queries return null.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.velvinor.provider.IydAbstractProvider;
import cn.velvinor.provider.TransactionManager;

public class subscriptionNote105Provider extends IydAbstractProvider {

    /**
     * Code 1000 is the table URI and 1001 a row URI; only 1000 is acted on.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Handed to the base class by getThreadDb; not set in this class.
     */
    private final ThreadLocal readerThreadLocal = new ThreadLocal();
    /**
     * Per-thread binding filled in by ensureDatabase and kept until the thread sees another
     * helper.
     */
    private final ThreadLocal writableDbLocal = new ThreadLocal();
    private final ThreadLocal helperLocal = new ThreadLocal();
    private final ThreadLocal dbNameLocal = new ThreadLocal();

    static {
        uriMatcher.addURI(BookmarkContract.CONTENT_URI.toString().replace("content://", ""), "bookmark", 1000);
        uriMatcher.addURI(BookmarkContract.CONTENT_URI.toString().replace("content://", ""), "bookmark/#", 1001);
    }

    // Rebinds this thread to the helper of the current user's database; false when no helper is available.
    private boolean ensureDatabase() {
        SQLiteOpenHelper helper = getOpenHelper();
        if (helper == null)
            return false;
        // Identity check, since SQLiteOpenHelper does not override equals; it is true for a new
        // helper after a user change or for a thread not bound yet.
        if (!helper.equals(this.helperLocal.get())) {
            this.helperLocal.set(helper);
            // Opening here can run onCreate or onUpgrade, including the book path migration from
            // version 1.
            this.writableDbLocal.set(helper.getWritableDatabase());
            // Read after getOpenHelper(), since getInstance rewrites the static dbName on every call.
            this.dbNameLocal.set(BookmarkDbHelper.dbName);
            registerDatabase(helper, (String) this.dbNameLocal.get());
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int result = 0;
        if (ensureDatabase()) {
            switch (uriMatcher.match(uri)) {
                case 1000:
                    // The selection picks the rows; null means all rows.
                    result = ((SQLiteDatabase) writableDbLocal.get()).update("bookmark", contentValues, selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        if (ensureDatabase()) {
            switch (uriMatcher.match(uri)) {
                case 1000:
                    // A null selection deletes every row.
                    result = ((SQLiteDatabase) writableDbLocal.get()).delete("bookmark", selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues contentValues) {
        Uri result;
        // Without a helper nothing is inserted and null is returned.
        if (!ensureDatabase()) {
            result = null;
        } else {
            // Starts at 0, not -1. An unmatched URI such as ".../bookmark/5" returns
            // ".../bookmark/5/0", while a failed insert returns -1 and gives null.
            long rowId = 0;
            switch (uriMatcher.match(uri)) {
                case 1000:
                    rowId = ((SQLiteDatabase) writableDbLocal.get()).insert("bookmark", null, contentValues);
                    break;
                default:
                    break;
            }
            result = rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
        }
        return result;
    }

    @Override
    protected boolean yieldDatabase(TransactionManager transactionmanager) {
        SQLiteDatabase sqlitedatabase = transactionmanager.getDatabase((String) dbNameLocal.get());
        // True only when the database is found and its transaction was yielded to another thread,
        // pausing 4000 ms before resuming.
        return sqlitedatabase != null && sqlitedatabase.yieldIfContendedSafely(4000L);
    }

    @Override
    protected ThreadLocal getThreadDb() {
        return this.readerThreadLocal;
    }

    @Override
    public SQLiteOpenHelper getOpenHelper() {
        // Goes through getInstance on every call, which may switch the helper and rewrite
        // BookmarkDbHelper.dbName.
        return createHelper(getContext());
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return BookmarkDbHelper.getInstance(context);
    }

    @Override
    protected void notifyContentChanged() {
        getContext().getContentResolver().notifyChange(BookmarkContract.CONTENT_URI, null);
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onCommit() {
    }

    @Override
    public boolean onCreate() {
        // Nothing is registered at start; each thread binds on its first operation through
        // ensureDatabase.
        super.onCreate();
        return true;
    }

    @Override
    public void onRollback() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (ensureDatabase()) {
            switch (uriMatcher.match(uri)) {
                case 1000:
                    // Reads also use the writable database; other URIs return no cursor.
                    cursor = ((SQLiteDatabase) writableDbLocal.get()).query("bookmark", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    break;
            }
        }
        return cursor;
    }
}
