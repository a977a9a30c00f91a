/*
 * Serves two tables of the per-user note-edit database, bookNoteEdit and bookNoteEditAction, as a
 * content provider built on IydAbstractProvider. Each operation calls openDatabase, which asks
 * NoteEditDatabase for the current helper. When that helper is not the one this thread last
 * opened, openDatabase opens its writable database and registers it under the current user's name
 * plus webreaderedit.db. The helper, database and name are kept per thread, and the URI code picks
 * the table for each operation.
 */
package cn.velvinor.provider.webreader;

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
import cn.velvinor.user.UserSession;

public class WebReaderEditProvider extends IydAbstractProvider
{

    private static UriMatcher uriMatcher;
    private final ThreadLocal dbName;
    private final ThreadLocal openedHelper;
    private final ThreadLocal sessionLocal;
    private final ThreadLocal writableDb;

    public WebReaderEditProvider()
    {
        sessionLocal = new ThreadLocal();
        writableDb = new ThreadLocal();
        openedHelper = new ThreadLocal();
        dbName = new ThreadLocal();
    }

    private boolean openDatabase()
    {
        SQLiteOpenHelper sqliteopenhelper = getOpenHelper();
        // The loop body returns at once, so this works as a null check: with no helper, every
        // operation reports nothing done.
        while (sqliteopenhelper == null) 
        {
            return false;
        }
        if (!sqliteopenhelper.equals(openedHelper.get()))
        {
        	openedHelper.set(sqliteopenhelper);
        	writableDb.set(sqliteopenhelper.getWritableDatabase());
        	// The registration name is rebuilt from the session user, so user 42 gives
        	// 42webreaderedit.db; yieldDatabase looks up the database by this name.
        	dbName.set((new StringBuilder(String.valueOf(UserSession.getUSER()))).append("webreaderedit.db").toString());
            registerDatabase(sqliteopenhelper, (String)dbName.get());
        }
        return true;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[])
    {
        int count = 0;
        if (openDatabase())
        {
            switch (uriMatcher.match(uri))
            {
            	// Code 1000 targets bookNoteEdit and code 2000 targets bookNoteEditAction. The row
            	// paths 1001 and 2001 match but reach default, so nothing is updated.
            	case 1000:
                	count = ((SQLiteDatabase)writableDb.get()).update("bookNoteEdit", contentvalues, selection, selectionArgs);
                	break;
                case 2000:
                    count = ((SQLiteDatabase)writableDb.get()).update("bookNoteEditAction", contentvalues, selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return count;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String selectionArgs[])
    {
        int count = 0;
        if (openDatabase())
        {
            switch (uriMatcher.match(uri))
            {
	            case 1000:
	            	count = ((SQLiteDatabase)writableDb.get()).delete("bookNoteEdit", selection, selectionArgs);
	            	break;
	            case 2000:
	                count = ((SQLiteDatabase)writableDb.get()).delete("bookNoteEditAction", selection, selectionArgs);
	                break;
	            default:
	                break;
            }
        }
        return count;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues contentvalues)
    {
        Uri result = null;
        if (openDatabase()) 
        {
            long rowId = -1L;
            switch (uriMatcher.match(uri))
            {
            	case 1000:
            	 	rowId = ((SQLiteDatabase)writableDb.get()).insert("bookNoteEdit", null, contentvalues);
            	 	break;
                case 2000:
                    rowId = ((SQLiteDatabase)writableDb.get()).insert("bookNoteEditAction", null, contentvalues);
                    break;
                default:
                    break;
            }
            // A negative id means the insert failed or the URI named no table, and in both cases
            // the caller gets null.
            if (rowId >= 0L)
                result = ContentUris.withAppendedId(uri, rowId);
        }
        return result;
    }

    @Override
    protected boolean yieldDatabase(TransactionManager transactionmanager)
    {
        SQLiteDatabase sqlitedatabase = transactionmanager.getDatabase((String)dbName.get());
        if (sqlitedatabase != null)
            return sqlitedatabase.yieldIfContendedSafely(4000L);
        else
            return false;
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context)
    {
        return NoteEditDatabase.getInstance(context);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    protected ThreadLocal getThreadDb()
    {
        return sessionLocal;
    }

    @Override
    protected void notifyContentChanged()
    {
        // Observers are notified on the NoteEditContract root URI for changes to either table.
        getContext().getContentResolver().notifyChange(NoteEditContract.CONTENT_URI, null);
    }

    @Override
    public SQLiteOpenHelper getOpenHelper()
    {
        return createHelper(getContext());
    }

    @Override
    public void onBegin()
    {
    }

    @Override
    public void onCommit()
    {
    }

    @Override
    public boolean onCreate()
    {
        super.onCreate();
        try
        {
            // Only the creating thread gets this name; other threads set theirs in openDatabase.
            dbName.set((new StringBuilder(String.valueOf(UserSession.getUSER()))).append("webreaderedit.db").toString());
            registerDatabase(getOpenHelper(), (String)dbName.get());
            return true;
        }
        catch (Exception exception)
        {
        	// Any failure while building the name or registering makes onCreate return false.
        	Log.e("DbTestProvider", "Cannot start provider", exception);
        }
        return false;
    }

    @Override
    public void onRollback()
    {
    }

    @Override
    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        Cursor cursor = null;
        if (openDatabase())
        {
            switch (uriMatcher.match(uri))
            {
            	case 1000:
            		cursor = ((SQLiteDatabase)writableDb.get()).query("bookNoteEdit", projection, selection, selectionArgs, null, null, sortOrder);
            		break;
            	case 2000:
            		cursor = ((SQLiteDatabase)writableDb.get()).query("bookNoteEditAction", projection, selection, selectionArgs, null, null, sortOrder);
            		// There is no default case, so unmatched URIs, including the row paths, return
            		// a null cursor. The query runs on the writable handle outside the transaction
            		// methods.
            		break;
            }
        }
        return cursor;
    }

    static 
    {
        // -1 is UriMatcher.NO_MATCH, which is returned for any URI not added below.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit", "bookNoteEdit", 1000);
        uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit", "bookNoteEdit/#", 1001);
        uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit", "bookNoteEditAction", 2000);
        uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit", "bookNoteEditAction/#", 2001);
    }
}
