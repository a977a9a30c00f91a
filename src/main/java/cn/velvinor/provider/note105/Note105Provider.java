/*
 * Serves the bookmark table of note105.db as a content provider. Each operation first calls
 * ensureDatabase, which stores the helper, its writable database and its cache name in this
 * thread's slots. Only the collection URI (code 1000) reaches the table. Item and unknown URIs
 * fall through each switch, giving 0, null or a null cursor.
 */
package cn.velvinor.provider.note105;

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

public class Note105Provider extends IydAbstractProvider {

	private final ThreadLocal threadCache;

	private static UriMatcher uriMatcher;

	private final ThreadLocal threadDatabase;
	private final ThreadLocal threadHelper;

	private final ThreadLocal threadCacheName;

	static {
		// Unmatched URIs get code -1, so they hit no switch case.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.readingjoy.SWSW.note105", "bookmark", 1000);
		uriMatcher.addURI("com.readingjoy.SWSW.note105", "bookmark/#", 1001);
	}

	public Note105Provider() {
		threadCache = new ThreadLocal();
		threadDatabase = new ThreadLocal();
		threadHelper = new ThreadLocal();
		threadCacheName = new ThreadLocal();
	}

	/**
	 * Returns false only when no helper is available. getOpenHelper asks getInstance afresh on
	 * every call, so a user switch produces a new helper object. That object fails the equals
	 * check against the thread's cached one, and this thread then switches database and registers
	 * again under the new cache name.
	 */
	private boolean ensureDatabase() {
		boolean opened = false;
		SQLiteOpenHelper sqliteopenhelper = getOpenHelper();
		if(sqliteopenhelper == null) {
			opened = false;
		} else {
			if(!sqliteopenhelper.equals(threadHelper.get())) {
				threadHelper.set(sqliteopenhelper);
				threadDatabase.set(sqliteopenhelper.getWritableDatabase());
				threadCacheName.set(NoteDatabaseHelper.cacheName);
				registerDatabase(sqliteopenhelper, (String) threadCacheName.get());
			}
			opened = true;
		}
		return opened;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[]) {
		int count = 0;
		if(ensureDatabase()) {
			switch(uriMatcher.match(uri)) {
			case 1000:
				count = ((SQLiteDatabase) threadDatabase.get()).update("bookmark", contentvalues, selection, selectionArgs);
			}
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String selectionArgs[]) {
		int count = 0;
		if(ensureDatabase()) {
			switch(uriMatcher.match(uri)) {
			case 1000:
				count = ((SQLiteDatabase) threadDatabase.get()).delete("bookmark", selection, selectionArgs);
			}
		}
		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
		Uri result = null;
		long rowId = -1L;
		if(!ensureDatabase()) {
			result = null;
		} else {
			switch(uriMatcher.match(uri)) {
			case 1000:
				rowId = ((SQLiteDatabase) threadDatabase.get()).insert("bookmark", null, contentvalues);
			}
			result = null;
			// rowId stays -1 when the URI is not code 1000 or the insert fails, and the result is
			// then null. Otherwise, a row 7 added via .../note105/bookmark returns
			// .../note105/bookmark/7.
			if(rowId >= 0L) {
				result = ContentUris.withAppendedId(uri, rowId);
			}
		}
		return result;
	}

	@Override
	protected boolean yieldDatabase(TransactionManager transactionmanager) {
		boolean yielded = false;
		// The database is looked up by the cache name this thread stored in ensureDatabase.
		// yieldIfContendedSafely sleeps 4000 ms after yielding to a waiting thread and reports
		// whether it yielded.
		SQLiteDatabase sqlitedatabase = transactionmanager.getDatabase((String) threadCacheName.get());
		if(sqlitedatabase != null && sqlitedatabase.yieldIfContendedSafely(4000L))
			yielded = true;
		else
			yielded = false;
		return yielded;
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return NoteDatabaseHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	protected ThreadLocal getThreadDb() {
		return threadCache;
	}

	@Override
	protected void notifyContentChanged() {
		// Observers are notified on the authority root rather than on BOOKMARK_URI.
		getContext().getContentResolver().notifyChange(NoteContract.CONTENT_URI, null);
	}

	@Override
	public SQLiteOpenHelper getOpenHelper() {
		return createHelper(getContext());
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public boolean onCreate() {
		// No database is registered here; ensureDatabase does that on first use, under the current
		// cache name.
		super.onCreate();
		return true;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder) {
		Cursor cursor = null;

		if(ensureDatabase()) {

			switch(uriMatcher.match(uri)) {
			case 1000:
				cursor = ((SQLiteDatabase) threadDatabase.get()).query("bookmark", projection, selection, selectionArgs, null, null, sortOrder);
			}
		}
		return cursor;
	}
}
