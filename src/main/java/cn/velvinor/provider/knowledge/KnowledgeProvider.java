/*
 * Exposes the five knowledge tables through one content provider built on IydAbstractProvider.
 * Each query and each *InTransaction write hook maps the URI to a match code, picks the table for
 * that code and runs on a writable database cached per thread in writableDb. onCreate registers
 * the helper as "knowledge", the key yieldDatabase looks up, and changes are announced on the root
 * URI.
 */
package cn.velvinor.provider.knowledge;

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

public class KnowledgeProvider extends IydAbstractProvider {
	
	/**
	 * The thousands digit of a code picks the table (1 attention, 2 favorite, 3 hot, 4 latest, 5
	 * tag), and +1 marks the id form ending in a number. The methods below act only on the bare
	 * codes 1000 to 5000.
	 */
	private static UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The paths are literal table names and must equal the TABLE_NAME constants. For example,
		// .../knowledgeHot yields 3000 and .../knowledgeHot/12 yields 3001.
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeAttention", 1000);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeAttention/#", 1001);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeFavorite", 2000);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeFavorite/#", 2001);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeHot", 3000);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeHot/#", 3001);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeLatest", 4000);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeLatest/#", 4001);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeTag", 5000);
		uriMatcher.addURI(KnowledgeContract.CONTENT_URI.getAuthority(), "knowledgeTag/#", 5001);
	}
	
	/**
	 * Returned to the base class through getThreadDb; nothing in this class reads or sets it.
	 */
	private final ThreadLocal connectionHolder = new ThreadLocal();
	/**
	 * Holds each thread's writable handle. Every method here reads it only after ensureWritableDb
	 * has filled it.
	 */
	private final ThreadLocal writableDb = new ThreadLocal();
	
	/**
	 * On a thread's first use, opens the database via the helper, which may run
	 * KnowledgeDbHelper.onCreate or onUpgrade, and caches it. Later calls on that thread reuse the
	 * handle.
	 */
	private void ensureWritableDb() {
		if (writableDb.get() == null) {
			SQLiteOpenHelper dbHelper = getOpenHelper();
			writableDb.set(dbHelper.getWritableDatabase());
		}
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ensureWritableDb();
		int rowsUpdated = 0;
		// An id URI such as .../knowledgeTag/3 gives 5001, and an unknown path gives NO_MATCH.
		// Both fall to default, so nothing changes and 0 is returned.
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase knowledgeAttentionDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeAttentionDB.update(KnowledgeContract.AttentionContract.TABLE_NAME, values, selection,
												selectionArgs);
				break;
			case 2000:
				SQLiteDatabase knowledgeFavoriteDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeFavoriteDB.update(KnowledgeContract.FavoriteContract.TABLE_NAME, values, selection,
												selectionArgs);
				break;
			case 3000:
				SQLiteDatabase knowledgeHotDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeHotDB.update(KnowledgeContract.HotContract.TABLE_NAME, values, selection,
												selectionArgs);
				break;
			case 4000:
				SQLiteDatabase knowledgeLatestDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeLatestDB.update(KnowledgeContract.LatestContract.TABLE_NAME, values, selection,
												selectionArgs);
				break;
			case 5000:
				SQLiteDatabase knowledgeTagDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeTagDB.update(KnowledgeContract.TagContract.TABLE_NAME, values, selection,
												selectionArgs);
				break;
			default:
				break;
		}
		return rowsUpdated;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		ensureWritableDb();
		// Receives the count of deleted rows. With a null selection, SQLiteDatabase.delete removes
		// every row of the table and returns that count.
		int rowsUpdated = 0;
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase knowledgeAttentionDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeAttentionDB.delete(KnowledgeContract.AttentionContract.TABLE_NAME, selection, selectionArgs);
				break;
			case 2000:
				SQLiteDatabase knowledgeFavoriteDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeFavoriteDB.delete(KnowledgeContract.FavoriteContract.TABLE_NAME, selection, selectionArgs);
				break;
			case 3000:
				SQLiteDatabase knowledgeHotDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeHotDB.delete(KnowledgeContract.HotContract.TABLE_NAME, selection, selectionArgs);
				break;
			case 4000:
				SQLiteDatabase knowledgeLatestDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeLatestDB.delete(KnowledgeContract.LatestContract.TABLE_NAME, selection, selectionArgs);
				break;
			case 5000:
				SQLiteDatabase knowledgeTagDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = knowledgeTagDB.delete(KnowledgeContract.TagContract.TABLE_NAME, selection, selectionArgs);
				break;
			default:
				break;
		}
		return rowsUpdated;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		ensureWritableDb();
		// Starts at -1, so an unmatched URI, like a failed SQLiteDatabase.insert, leads to a null
		// result below.
		long rowId = -1;
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase knowledgeAttentionDB = (SQLiteDatabase) writableDb.get();
				rowId = knowledgeAttentionDB.insert(KnowledgeContract.AttentionContract.TABLE_NAME, null, values);
				break;
			case 2000:
				SQLiteDatabase knowledgeFavoriteDB = (SQLiteDatabase) writableDb.get();
				rowId = knowledgeFavoriteDB.insert(KnowledgeContract.FavoriteContract.TABLE_NAME, null, values);
				break;
			case 3000:
				SQLiteDatabase knowledgeHotDB = (SQLiteDatabase) writableDb.get();
				rowId = knowledgeHotDB.insert(KnowledgeContract.HotContract.TABLE_NAME, null, values);
				break;
			case 4000:
				SQLiteDatabase knowledgeLatestDB = (SQLiteDatabase) writableDb.get();
				rowId = knowledgeLatestDB.insert(KnowledgeContract.LatestContract.TABLE_NAME, null, values);
				break;
			case 5000:
				SQLiteDatabase knowledgeTagDB = (SQLiteDatabase) writableDb.get();
				rowId = knowledgeTagDB.insert(KnowledgeContract.TagContract.TABLE_NAME, null, values);
				break;
			default:
				break;
		}

		if (rowId < 0)
			return null;

		// Appends the new row id to the request URI: inserting into .../knowledgeFavorite and
		// getting row 42 returns .../knowledgeFavorite/42.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	protected boolean yieldDatabase(TransactionManager mgr) {
		// Uses the same "knowledge" key that onCreate registers. If no database is found the
		// result is false; otherwise it is true only when the transaction yielded to a waiting
		// thread.
		SQLiteDatabase knowledgeDB = mgr.getDatabase("knowledge");
		return knowledgeDB != null && knowledgeDB.yieldIfContendedSafely(4000L);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return KnowledgeDbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	protected ThreadLocal getThreadDb() {
		return connectionHolder;
	}

	@Override
	protected void notifyContentChanged() {
		// Notifying the root also reaches observers registered on any table URI under it, since
		// ContentResolver treats the root as their ancestor.
		getContext().getContentResolver().notifyChange(KnowledgeContract.CONTENT_URI, null);
	}
	
	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public boolean onCreate() {
		// Runs the base set-up before registerDatabase and getOpenHelper are used.
		super.onCreate();
		try {
			registerDatabase(getOpenHelper(), "knowledge");
			return true;
		} catch (Exception e) {
			// Returning false reports to Android that the provider failed to start; the exception
			// is logged, not thrown.
			Log.e(KnowledgeProvider.class.getSimpleName(), "Cannot start provider", e);
			return false;
		}
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
		// Reads use the same writable handle as writes rather than a separate read-only one.
		ensureWritableDb();
		Cursor cursor = null;
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase knowledgeAttentionDB = (SQLiteDatabase) writableDb.get();
				cursor = knowledgeAttentionDB.query(KnowledgeContract.AttentionContract.TABLE_NAME, projection, selection, selectionArgs,
											null, null, orderBy);
				break;
			case 2000:
				SQLiteDatabase knowledgeFavoriteDB = (SQLiteDatabase) writableDb.get();
				cursor = knowledgeFavoriteDB.query(KnowledgeContract.FavoriteContract.TABLE_NAME, projection, selection, selectionArgs,
											null, null, orderBy);
				break;
			case 3000:
				SQLiteDatabase knowledgeHotDB = (SQLiteDatabase) writableDb.get();
				cursor = knowledgeHotDB.query(KnowledgeContract.HotContract.TABLE_NAME, projection, selection, selectionArgs,
											null, null, orderBy);
				break;
			case 4000:
				SQLiteDatabase knowledgeLatestDB = (SQLiteDatabase) writableDb.get();
				cursor = knowledgeLatestDB.query(KnowledgeContract.LatestContract.TABLE_NAME, projection, selection, selectionArgs,
											null, null, orderBy);
				break;
			case 5000:
				SQLiteDatabase knowledgeTagDB = (SQLiteDatabase) writableDb.get();
				cursor = knowledgeTagDB.query(KnowledgeContract.TagContract.TABLE_NAME, projection, selection, selectionArgs,
											null, null, orderBy);
				break;
			default:
				break;
		}

		// Null for any code other than the five bare table codes, including id URIs.
		return cursor;
	}

}
