package cn.velvinor.provider.lastreadbook;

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
 * Serves the two book tables through a content provider: insert, delete and update arrive through
 * the base class's transaction methods, query arrives directly, and each maps a matched URI to a
 * table. Every operation first calls ensureDatabase, which compares the helper from getOpenHelper
 * with the one this thread last used and, after a user switch has produced a new helper, opens its
 * writable database and registers it under the current database name. The helper, database and
 * name are cached per thread in ThreadLocals, so each thread switches on its own. URIs that match
 * no handled code yield null or 0, and notifyContentChanged signals the root URI.
 */
public class LastReadBookProvider extends IydAbstractProvider {

	/**
	 * Handed to the base class through getThreadDb; this class never reads or writes it itself.
	 */
	private final ThreadLocal threadState;
	/**
	 * Writable database of lastHelper on this thread; only valid after ensureDatabase has run on
	 * this thread.
	 */
	private final ThreadLocal writableDb;
	private final ThreadLocal lastHelper;
	/**
	 * Name the database was registered under on this thread; yieldDatabase uses it to find the
	 * database in the TransactionManager.
	 */
	private final ThreadLocal dbName;

	public LastReadBookProvider() {
		threadState = new ThreadLocal<>();
		writableDb = new ThreadLocal<>();
		lastHelper = new ThreadLocal<>();
		dbName = new ThreadLocal<>();
	}

	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int BOOKCITYBOOK = 1000;
	private static final int BOOKCITYBOOK_ID = 1001;
	private static final int BOOKCITYBOOK_BOOKID = 1002;
	private static final int BOOKCITYBOOK_BOOKNAME = 1003;
	private static final int BOOKCITYBOOK_BOOKAUTHOR = 1004;
	private static final int BOOKCITYBOOK_BOOKSTATUS = 1005;
	private static final int BOOKCITYBOOK_BOOKCATEGORY = 1006;
	private static final int BOOKCITYBOOK_BOOKCATEGORYID = 1007;
	private static final int BOOKCITYBOOK_STARLEVEL = 1008;
	private static final int BOOKCITYBOOK_URL = 1009;
	private static final int BOOKCITYBOOK_DATE = 1010;
	private static final int BOOKCITYBOOK_USERID = 1011;
	private static final int BOOKCITYBOOK_PYNAME = 1012;
	private static final int BOOKCITYBOOK_ISREAD = 1013;
	private static final int BOOKCITYBOOK_ICON = 1014;
	private static final int BOOKCITYBOOK_STORID = 1015;
	private static final int BOOKCITYBOOK_SIZE = 1016;
	private static final int BOOKCITYBOOK_TAG = 1017;
	private static final int BOOKCITYBOOK_COMMENT = 1018;

	private static final int IMPORTBOOK = 2000;
	private static final int IMPORTBOOK_ID = 2001;
	private static final int IMPORTBOOK_BOOKID = 2002;
	private static final int IMPORTBOOK_BOOKNAME = 2003;
	private static final int IMPORTBOOK_BOOKAUTHOR = 2004;
	private static final int IMPORTBOOK_BOOKSTATUS = 2005;
	private static final int IMPORTBOOK_BOOKCATEGORY = 2006;
	private static final int IMPORTBOOK_BOOKCATEGORYID = 2007;
	private static final int IMPORTBOOK_STARLEVEL = 2008;
	private static final int IMPORTBOOK_URL = 2009;
	private static final int IMPORTBOOK_DATE = 2010;
	private static final int IMPORTBOOK_USERID = 2011;
	private static final int IMPORTBOOK_PYNAME = 2012;
	private static final int IMPORTBOOK_ISREAD = 2013;
	private static final int IMPORTBOOK_ICON = 2014;
	private static final int IMPORTBOOK_STORID = 2015;
	private static final int IMPORTBOOK_SIZE = 2016;
	private static final int IMPORTBOOK_TAG = 2017;
	private static final int IMPORTBOOK_COMMENT = 2018;

	// Only the plain table URIs are handled by query, insert, update and delete
	static {
		// The authority comes from LastReadBookUris.CONTENT_URI, so URIs built from that class's
		// constants match here.
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook", BOOKCITYBOOK);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/#", BOOKCITYBOOK_ID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/bookid", BOOKCITYBOOK_BOOKID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/bookname", BOOKCITYBOOK_BOOKNAME);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/bookauthor", BOOKCITYBOOK_BOOKAUTHOR);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/bookstatus", BOOKCITYBOOK_BOOKSTATUS);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/bookcategory", BOOKCITYBOOK_BOOKCATEGORY);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/bookcategoryid", BOOKCITYBOOK_BOOKCATEGORYID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/starlevel", BOOKCITYBOOK_STARLEVEL);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/url", BOOKCITYBOOK_URL);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/date", BOOKCITYBOOK_DATE);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/userid", BOOKCITYBOOK_USERID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/pyname", BOOKCITYBOOK_PYNAME);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/isread", BOOKCITYBOOK_ISREAD);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/icon", BOOKCITYBOOK_ICON);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/storid", BOOKCITYBOOK_STORID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/size", BOOKCITYBOOK_SIZE);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/tag", BOOKCITYBOOK_TAG);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"bookcitybook/comment", BOOKCITYBOOK_COMMENT);

		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook", IMPORTBOOK);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/#", IMPORTBOOK_ID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/bookid", IMPORTBOOK_BOOKID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/bookname", IMPORTBOOK_BOOKNAME);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/bookauthor", IMPORTBOOK_BOOKAUTHOR);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/bookstatus", IMPORTBOOK_BOOKSTATUS);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/bookcategory", IMPORTBOOK_BOOKCATEGORY);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/bookcategoryid", IMPORTBOOK_BOOKCATEGORYID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/starlevel", IMPORTBOOK_STARLEVEL);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/url", IMPORTBOOK_URL);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/date", IMPORTBOOK_DATE);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/userid", IMPORTBOOK_USERID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/pyname", IMPORTBOOK_PYNAME);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/isread", IMPORTBOOK_ISREAD);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/icon", IMPORTBOOK_ICON);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/storid", IMPORTBOOK_STORID);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/size", IMPORTBOOK_SIZE);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/tag", IMPORTBOOK_TAG);
		URI_MATCHER.addURI(LastReadBookUris.CONTENT_URI.getAuthority(),
				"importbook/comment", IMPORTBOOK_COMMENT);
	}

	@Override
	protected ThreadLocal getThreadDb() {
		return threadState;
	}

	// Switches this thread to the current user's database when the helper changes
	private void ensureDatabase() {
		final SQLiteOpenHelper helper = getOpenHelper();
		// On a thread's first call lastHelper is null, so the database is always opened then;
		// afterwards it reopens only when getInstance has returned a different helper object.
		if (!helper.equals(lastHelper.get())) {
			lastHelper.set(helper);
			// getWritableDatabase creates or upgrades the file through the helper's onCreate or
			// onUpgrade when needed.
			writableDb.set(helper.getWritableDatabase());
			// Taken from the static name set by getInstance during the getOpenHelper call just
			// above.
			dbName.set(LastReadBookOpenHelper.databaseName);
			registerDatabase(helper, (String) dbName.get());
		}
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
		// Starts at -1 so an unmatched URI returns null, the same as a failed
		// SQLiteDatabase.insert, which also returns -1.
		long rowId = -1L;
		this.ensureDatabase();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		default:
			break;
		case BOOKCITYBOOK:
			rowId = ((SQLiteDatabase) writableDb.get()).insert("bookcitybook", null,
					contentvalues);
			break;
		case IMPORTBOOK:
			rowId = ((SQLiteDatabase) writableDb.get()).insert("importbook", null,
					contentvalues);
			break;
		}
		if (rowId < 0) {
			return null;
		} else {
			return ContentUris.withAppendedId(uri, rowId);
		}
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		// Stays 0 for any URI without a case below; a null selection deletes every row of the
		// matched table.
		int count = 0;
		this.ensureDatabase();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		default:
			break;
		case BOOKCITYBOOK:
			count = ((SQLiteDatabase) writableDb.get()).delete("bookcitybook", selection,
					selectionArgs);
			break;
		case IMPORTBOOK:
			count = ((SQLiteDatabase) writableDb.get()).delete("importbook", selection,
					selectionArgs);
			break;
		}
		return count;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {
		// Returns the number of rows changed, or 0 when the URI matches no table case.
		int count = 0;
		this.ensureDatabase();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		default:
			break;
		case BOOKCITYBOOK:
			count = ((SQLiteDatabase) writableDb.get()).update("bookcitybook",
					contentvalues, selection, selectionArgs);
			break;
		case IMPORTBOOK:
			count = ((SQLiteDatabase) writableDb.get()).update("importbook",
					contentvalues, selection, selectionArgs);
			break;
		}
		return count;
	}

	@Override
	protected void notifyContentChanged() {
		getContext().getContentResolver().notifyChange(
				LastReadBookUris.CONTENT_URI, null);
	}

	/**
	 * These transaction hooks stay empty because this provider keeps no per-transaction state of
	 * its own.
	 */
	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public void onRollback() {
	}

	/**
	 * Runs outside the transaction methods but still calls ensureDatabase first, so reads follow a
	 * user switch too; an unmatched URI returns a null cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = null;
		ensureDatabase();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case BOOKCITYBOOK:
			cursor = ((SQLiteDatabase) writableDb.get()).query("bookcitybook",
					projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case IMPORTBOOK:
			cursor = ((SQLiteDatabase) writableDb.get()).query("importbook",
					projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}
		return cursor;
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		// Each call goes through getInstance, so a change of user is picked up on the next
		// operation.
		return LastReadBookOpenHelper.getInstance(context);
	}

	@Override
	protected boolean yieldDatabase(TransactionManager tm) {
		// Looks the database up by this thread's registered name; when none is found it returns
		// false and nothing yields.
		final SQLiteDatabase sqLiteDatabase = tm
				.getDatabase((String) dbName.get());
		if (sqLiteDatabase != null)
			return sqLiteDatabase.yieldIfContendedSafely(4000L);
		else
			return false;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are reported for any URI.
		return null;
	}

	/**
	 * dbName is thread-local, so this only primes the thread running onCreate; other threads
	 * set it in ensureDatabase. Any failure is logged and returns false, so the provider does not
	 * start.
	 */
	@Override
	public boolean onCreate() {
		boolean started;
		super.onCreate();
		try {
			// The name set here must be the one getOpenHelper will open, since registerDatabase
			// pairs the two.
			dbName.set(LastReadBookOpenHelper.databaseName);
			registerDatabase(getOpenHelper(), (String) dbName.get());
			started = true;
		} catch (Exception exception) {
			Log.e("DbTestProvider", "Cannot start provider", exception);
			return false;
		}
		return started;
	}

	@Override
	public SQLiteOpenHelper getOpenHelper() {
		// Not cached: every call asks getInstance again, which may return a new helper after a
		// user switch.
		return createHelper(getContext());
	}
}
