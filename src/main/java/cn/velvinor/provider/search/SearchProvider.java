/*
 * Serves three tables of search.db through one content authority, each table mapped to its own
 * match code. Every query, insert, update and delete first makes sure the calling thread holds a
 * writable database, then picks the table from the code. Item URIs ending in an id are registered
 * but match no case, so they give 0, null or a null cursor. onCreate registers the helper under
 * "search.db", the same key yieldDatabase looks up, so both strings must stay equal.
 */
package cn.velvinor.provider.search;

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

public class SearchProvider extends IydAbstractProvider {

	private final ThreadLocal threadCache = new ThreadLocal();

	/**
	 * -1 is the no-match code, so unregistered URIs fall through every switch.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(-1);
	static {
		uriMatcher.addURI("com.readingjoy.SWSW.search", "searchContent_hot", 1000);
		uriMatcher.addURI("com.readingjoy.SWSW.search", "searchContent_hot/#", 1001);
		uriMatcher.addURI("com.readingjoy.SWSW.search", "searchContent_recomm", 2000);
		uriMatcher.addURI("com.readingjoy.SWSW.search", "searchContent_recomm/#", 2001);
		uriMatcher.addURI("com.readingjoy.SWSW.search", "searchContent_search", 3000);
		uriMatcher.addURI("com.readingjoy.SWSW.search", "searchContent_search/#", 3001);
	}

	private final ThreadLocal threadDatabase = new ThreadLocal();

	public SearchProvider() {

	}

	/**
	 * The helper is a fixed singleton, so each thread fetches the database once and keeps it. The
	 * first call may create search.db through getWritableDatabase.
	 */
	private void ensureWritableDatabase() {
		if (threadDatabase.get() == null) {
			threadDatabase.set(getOpenHelper().getWritableDatabase());
		}
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[]) {
		int count = 0;
		ensureWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			count = ((SQLiteDatabase) threadDatabase.get()).update("searchContent_hot", contentvalues, selection, selectionArgs);
			break;
		case 2000:
			count = ((SQLiteDatabase) threadDatabase.get()).update("searchContent_recomm", contentvalues, selection, selectionArgs);
			break;
		case 3000:
			count = ((SQLiteDatabase) threadDatabase.get()).update("searchContent_search", contentvalues, selection, selectionArgs);
			break;
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String selectionArgs[]) {
		int count = 0;
		ensureWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			count = ((SQLiteDatabase) threadDatabase.get()).delete("searchContent_hot", selection, selectionArgs);
			break;
		case 2000:
			count = ((SQLiteDatabase) threadDatabase.get()).delete("searchContent_recomm", selection, selectionArgs);
			break;
		case 3000:
			count = ((SQLiteDatabase) threadDatabase.get()).delete("searchContent_search", selection, selectionArgs);
			break;
		}
		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
		Uri result = null;
		long rowId = -1L;
		ensureWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			rowId = ((SQLiteDatabase) threadDatabase.get()).insert("searchContent_hot", null, contentvalues);
			break;
		case 2000:
			rowId = ((SQLiteDatabase) threadDatabase.get()).insert("searchContent_recomm", null, contentvalues);
			break;
		case 3000:
			rowId = ((SQLiteDatabase) threadDatabase.get()).insert("searchContent_search", null, contentvalues);
			break;
		}
		result = null;
		// rowId stays -1 for an unmatched URI or a failed insert, giving null. A row 12 added via
		// .../searchContent_hot yields .../searchContent_hot/12.
		if (rowId >= 0L)
			result = ContentUris.withAppendedId(uri, rowId);
		return result;
	}

	@Override
	protected boolean yieldDatabase(TransactionManager transactionmanager) {
		boolean yielded = false;
		// yieldIfContendedSafely sleeps 4000 ms after yielding to a contending thread and reports
		// whether it yielded.
		SQLiteDatabase sqlitedatabase = transactionmanager.getDatabase("search.db");
		if (sqlitedatabase == null || !sqlitedatabase.yieldIfContendedSafely(4000L))
			yielded = false;
		else
			yielded = true;
		return yielded;
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return SearchDatabaseHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so no MIME type is reported.
		return null;
	}

	@Override
	protected ThreadLocal getThreadDb() {
		return threadCache;
	}

	@Override
	protected void notifyContentChanged() {
		// Observers are notified on the authority root, not on a single table URI.
		getContext().getContentResolver().notifyChange(SearchContract.CONTENT_URI, null);
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		boolean result = true;
		try {
			// A failure to open or register the database is logged, and onCreate then returns
			// false instead of throwing.
			registerDatabase(getOpenHelper(), "search.db");
		} catch (Exception e) {
			Log.e(SearchProvider.class.getSimpleName(), "Cannot start provider", e);
			result = false;
		}
		
		return result;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder) {
		Cursor cursor = null;
		// Reads also use the writable database cached for this thread.
		ensureWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			cursor = ((SQLiteDatabase) threadDatabase.get()).query("searchContent_hot", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 2000:
			cursor = ((SQLiteDatabase) threadDatabase.get()).query("searchContent_recomm", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 3000:
			cursor = ((SQLiteDatabase) threadDatabase.get()).query("searchContent_search", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}
		return cursor;
	}
}
