/*
 * Exposes the per-user web_bookmark table as a content provider built on IydAbstractProvider. Each
 * operation first runs openDatabase, which fetches the helper for the current user. When that
 * helper differs from the one this thread last used, openDatabase opens its writable database and
 * registers it under the helper's file name. The open database, the helper and the name live in
 * ThreadLocals, so each thread keeps its own handles and opens again after a user switch.
 */
package cn.velvinor.provider.subscriptionwebreader;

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

public class SubscriptionWebReaderProvider extends IydAbstractProvider {
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {

		// Only code 1000 is served; the single-row path 1001 matches, but every method falls
		// through to its default and gives 0, null or no cursor.
		uriMatcher.addURI("com.readingjoy.SWSW.subscriptionWebreader", "web_bookmark",1000);
		uriMatcher.addURI("com.readingjoy.SWSW.subscriptionWebreader", "web_bookmark/#",1001);
	}
	private final ThreadLocal sessionLocal = new ThreadLocal();
	private final ThreadLocal writableDb = new ThreadLocal();
	private final ThreadLocal openedHelper = new ThreadLocal();
	private final ThreadLocal dbName=new ThreadLocal();
	private boolean openDatabase() {
		SQLiteOpenHelper helper = getOpenHelper();
		if (helper == null) {
			return false;
		}
		if (!helper.equals(openedHelper.get())) {
			openedHelper.set(helper);
			writableDb.set(helper.getWritableDatabase());
			// The name is read from the helper class's static field, which getInstance has just
			// set for the helper returned above.
			dbName.set(SubscriptionWebReaderDbHelper.dbName);
			registerDatabase(helper, (String) dbName.get());
		}
		return true;
	}
	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int updated = 0;
		if (openDatabase()) {
			switch (uriMatcher.match(uri)) {
			case 1000:
				updated = ((SQLiteDatabase) writableDb.get()).update(
						"web_bookmark",values, selection, selectionArgs);
				break;

			default:
				break;
			}
		}
		return updated;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		if (openDatabase()) {
			switch (uriMatcher.match(uri)) {
			case 1000:
				deleted = ((SQLiteDatabase) writableDb.get()).delete(
						"web_bookmark", selection, selectionArgs);
				break;
			default:
				break;
			}
		}
		return deleted;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		if (!openDatabase()) {
			return null;
		} else {
			long id = -1;
			switch (uriMatcher.match(uri)) {
			case 1000:
				id = ((SQLiteDatabase) writableDb.get()).insert("web_bookmark",
						null, values);
				break;
			default:
				break;
			}
			if (id < 0) {
				return null;
			}
			// insert returns -1 on failure, which the check above handles; otherwise the new row
			// id is appended, so id 7 gives .../web_bookmark/7.
			return ContentUris.withAppendedId(uri, id);
		}
	}

	@Override
	protected boolean yieldDatabase(TransactionManager transaction) {
		SQLiteDatabase db = transaction.getDatabase((String) dbName.get());
		if (db != null) {
			// Finds this thread's database in the transaction by its registered name. If another
			// thread is waiting on the lock, it yields and sleeps 4000 ms before starting the next
			// transaction.
			return db.yieldIfContendedSafely(4000);
		}
		return false;
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return SubscriptionWebReaderDbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	protected ThreadLocal getThreadDb() {
		return sessionLocal;
	}

	@Override
	protected void notifyContentChanged() {
		// Notifies the root URI rather than the bookmark path, so observers of web_bookmark see
		// the change only if they registered for descendants.
		getContext().getContentResolver().notifyChange(
				SubscriptionContract.CONTENT_URI, null);
	}

	/**
	 * Goes through createHelper on every call, so the helper follows the current user.
	 */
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
		super.onCreate();
		try {
			// This value is set only on the thread running onCreate; other threads get their name
			// in openDatabase.
			dbName.set(UserSession.getUSER()
					+ "subscriptionWebreader.db");
			registerDatabase(getOpenHelper(), (String) dbName.get());
			return true;
		} catch (Exception ex) {
			Log.e("DbTestProvider", "Cannot start provider", ex);
			return false;
		}
	}

	@Override
	public void onRollback() {

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		if (openDatabase()) {
			switch (uriMatcher.match(uri)) {
			case 1000:
				cursor = ((SQLiteDatabase) writableDb.get()).query(
						"web_bookmark", projection, selection, selectionArgs,
						null, null, sortOrder);
				break;
			default:
				break;
			}
		}
		return cursor;
	}
}
