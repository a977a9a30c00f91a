/*
 * Serves the per-user web_bookmark and web_bookmark_image tables as a content provider built on
 * IydAbstractProvider. Every operation runs openDatabase, which gets the current helper from
 * BookmarkDatabase. When that helper differs from the one this thread last opened, openDatabase
 * opens its writable database and registers it under BookmarkDatabase.currentDbName. The helper,
 * database and name are held in ThreadLocals, so each thread opens its own handle and picks up a
 * new helper after the user changes. URI code 1000 selects web_bookmark and code 2000 selects
 * web_bookmark_image.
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

public class WebReaderProvider extends IydAbstractProvider {

	private final ThreadLocal dbName;
	private final ThreadLocal openedHelper;
	private final ThreadLocal sessionLocal;
	private final ThreadLocal writableDb;
	private static UriMatcher uriMatcher;

	public WebReaderProvider() {
		sessionLocal = new ThreadLocal();
		writableDb = new ThreadLocal();
		openedHelper = new ThreadLocal();
		dbName = new ThreadLocal();
	}

	private boolean openDatabase() {
		SQLiteOpenHelper sqliteopenhelper = getOpenHelper();
		if (sqliteopenhelper == null) {
			return false;
		}

		if (!sqliteopenhelper.equals(openedHelper.get())) {
			openedHelper.set(sqliteopenhelper);
			writableDb.set(sqliteopenhelper.getWritableDatabase());
			// The registration name is taken from BookmarkDatabase rather than built here, and
			// yieldDatabase later uses it to find this database in the transaction.
			dbName.set(BookmarkDatabase.currentDbName);
			registerDatabase(sqliteopenhelper, (String) dbName.get());
		}
		return true;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentvalues, String selection,
			String selectionArgs[]) {
		int count = 0;
		if (openDatabase()) {
			switch (uriMatcher.match(uri)) {
			// Putting default first changes nothing: the row paths 1001 and 2001 and unmatched
			// URIs update nothing and return 0.
			default:
				break;

			case 1000:
				count = ((SQLiteDatabase) writableDb.get()).update(
						"web_bookmark", contentvalues, selection, selectionArgs);
				break;

			case 2000:
				count = ((SQLiteDatabase) writableDb.get()).update(
						"web_bookmark_image", contentvalues, selection, selectionArgs);
				break;
			}
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String selectionArgs[]) {
		int count = 0;
		if (openDatabase()) {
			switch (uriMatcher.match(uri)) {
			default:
				break;

			case 1000:
				count = ((SQLiteDatabase) writableDb.get()).delete(
						"web_bookmark", selection, selectionArgs);
				break;

			case 2000:
				count = ((SQLiteDatabase) writableDb.get()).delete(
						"web_bookmark_image", selection, selectionArgs);
				break;
			}
		}
		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
		if (openDatabase()) {
			long rowId = -1L;
			switch (uriMatcher.match(uri)) {
			default:
				break;

			case 1000:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(
						"web_bookmark", null, contentvalues);
				break;

			case 2000:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(
						"web_bookmark_image", null, contentvalues);
				break;
			}
			// A failed insert returns -1, and an unhandled URI leaves rowId at -1; both cases fall
			// through to null.
			if (rowId >= 0L) {
				return ContentUris.withAppendedId(uri, rowId);
			}
		}
		return null;
	}

	@Override
	protected boolean yieldDatabase(TransactionManager transactionmanager) {
		SQLiteDatabase sqlitedatabase = transactionmanager
				.getDatabase((String) dbName.get());
		if (sqlitedatabase != null) {
			// If another thread is waiting on the lock, this yields it and sleeps 4000 ms before
			// starting the next transaction.
			return sqlitedatabase.yieldIfContendedSafely(4000L);
		} else {
			return false;
		}
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return BookmarkDatabase.getInstance(context);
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
		// One notification on the BookmarkContract root covers changes to both tables.
		getContext().getContentResolver().notifyChange(
				BookmarkContract.CONTENT_URI, null);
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
		super.onCreate();
		try {
			// onCreate registers under the session user plus webreader.db, so user 42 gives
			// 42webreader.db, and only for the creating thread; other threads register in
			// openDatabase.
			dbName.set((new StringBuilder(String.valueOf(UserSession.getUSER())))
					.append("webreader.db").toString());
			registerDatabase(getOpenHelper(), (String) dbName.get());
			return true;
		} catch (Exception exception) {
			Log.e("DbTestProvider", "Cannot start provider", exception);
		}
		return false;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder) {
		Cursor cursor = null;
		if (openDatabase()) {
			switch (uriMatcher.match(uri)) {
			default:
				break;

			case 1000:
				// Queries use the writable handle opened by openDatabase, and the caller owns the
				// returned cursor and must close it.
				cursor = ((SQLiteDatabase) writableDb.get()).query(
						"web_bookmark", projection, selection, selectionArgs, null, null, sortOrder);
				break;

			case 2000:
				cursor = ((SQLiteDatabase) writableDb.get()).query(
						"web_bookmark_image", projection, selection, selectionArgs, null,
						null, sortOrder);
				break;
			}
		}
		return cursor;
	}

	static {
		// -1 equals UriMatcher.NO_MATCH.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader",
				"web_bookmark",
				1000);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader",
				"web_bookmark/#", 1001);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader",
				"web_bookmark_image",
				2000);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader",
				"web_bookmark_image/#", 2001);
	}

}
