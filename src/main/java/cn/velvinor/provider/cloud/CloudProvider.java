package cn.velvinor.provider.cloud;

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

/**
 * Serves the nine CloudContract tables from the current user's cloud database. The matcher code
 * of each path is its index in CloudDbHelper.TABLES; other URIs act on nothing.
 */
public class CloudProvider extends IydAbstractProvider {

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		for (int i = 0; i < CloudDbHelper.TABLES.length; i++) {
			URI_MATCHER.addURI(CloudContract.CONTENT_URI.getAuthority(), CloudDbHelper.TABLES[i], i);
		}
	}

	private final ThreadLocal threadState = new ThreadLocal();
	private final ThreadLocal writableDb = new ThreadLocal();
	private final ThreadLocal lastHelper = new ThreadLocal();
	private final ThreadLocal dbName = new ThreadLocal();

	// Switches this thread to the current user's database when the helper changes
	private SQLiteDatabase ensureDatabase() {
		final SQLiteOpenHelper helper = getOpenHelper();
		if (!helper.equals(lastHelper.get())) {
			lastHelper.set(helper);
			writableDb.set(helper.getWritableDatabase());
			dbName.set(CloudDbHelper.dbName);
			registerDatabase(helper, (String) dbName.get());
		}
		return (SQLiteDatabase) writableDb.get();
	}

	private static String table(Uri uri) {
		int match = URI_MATCHER.match(uri);
		return match < 0 ? null : CloudDbHelper.TABLES[match];
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		SQLiteDatabase db = ensureDatabase();
		String table = table(uri);
		long rowId = table == null ? -1 : db.insert(table, null, values);
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = ensureDatabase();
		String table = table(uri);
		return table == null ? 0 : db.update(table, values, selection, selectionArgs);
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = ensureDatabase();
		String table = table(uri);
		return table == null ? 0 : db.delete(table, selection, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = ensureDatabase();
		String table = table(uri);
		return table == null ? null : db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return CloudDbHelper.getInstance(context);
	}

	/** Goes through createHelper on every call, so the helper follows the current user. */
	@Override
	public SQLiteOpenHelper getOpenHelper() {
		return createHelper(getContext());
	}

	@Override
	protected ThreadLocal getThreadDb() {
		return threadState;
	}

	@Override
	protected boolean yieldDatabase(TransactionManager tm) {
		SQLiteDatabase db = tm.getDatabase((String) dbName.get());
		return db != null && db.yieldIfContendedSafely(4000L);
	}

	@Override
	protected void notifyContentChanged() {
		getContext().getContentResolver().notifyChange(CloudContract.CONTENT_URI, null);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		try {
			ensureDatabase();
			return true;
		} catch (Exception e) {
			Log.e(CloudProvider.class.getSimpleName(), "Cannot start provider", e);
			return false;
		}
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public void onRollback() {
	}
}
