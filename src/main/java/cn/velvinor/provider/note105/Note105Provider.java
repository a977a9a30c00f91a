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

/**
 * Content provider for the bookmark table. Each thread keeps its own helper, database handle and
 * cache name in thread-locals, so threads never share a handle through this class.
 */
public class Note105Provider extends IydAbstractProvider {

	private final ThreadLocal threadCache;

	private static UriMatcher uriMatcher;

	private final ThreadLocal threadDatabase;
	private final ThreadLocal threadHelper;

	private final ThreadLocal threadCacheName;

	static {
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
	 * Returns false only when no helper is available, and every operation then does nothing. The
	 * thread's handle is rebound only when getHelper returns a different helper object, which
	 * getInstance produces when the user changes.
	 */
	private boolean ensureDatabase() {
		boolean flag = false;
		SQLiteOpenHelper sqliteopenhelper = getOpenHelper();
		if(sqliteopenhelper == null) {
			flag = false;
		} else {
			if(!sqliteopenhelper.equals(threadHelper.get())) {
				threadHelper.set(sqliteopenhelper);
				threadDatabase.set(sqliteopenhelper.getWritableDatabase());
				// getHelper has just run getInstance, which sets cacheName first, so the name read
				// here belongs to the helper bound above.
				threadCacheName.set(NoteDatabaseHelper.cacheName);
				registerDatabase(sqliteopenhelper, (String) threadCacheName.get());
			}
			flag = true;
		}
		return flag;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentvalues, String s, String as[]) {
		int i = 0;
		if(ensureDatabase()) {
			// Only the collection pattern (1000) is routed. A bookmark/# URI matches 1001 and
			// returns 0.
			switch(uriMatcher.match(uri)) {
			case 1000:
				i = ((SQLiteDatabase) threadDatabase.get()).update("bookmark", contentvalues, s, as);
			}
		}
		return i;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String s, String as[]) {
		int i = 0;
		if(ensureDatabase()) {
			switch(uriMatcher.match(uri)) {
			case 1000:
				i = ((SQLiteDatabase) threadDatabase.get()).delete("bookmark", s, as);
			}
		}
		return i;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
		Uri uri1 = null;
		long l = -1L;
		if(!ensureDatabase()) {
			uri1 = null;
		} else {
			switch(uriMatcher.match(uri)) {
			case 1000:
				l = ((SQLiteDatabase) threadDatabase.get()).insert("bookmark", null, contentvalues);
			}
			uri1 = null;
			// SQLiteDatabase.insert returns -1 on failure, which gives a null result.
			if(l >= 0L) {
				uri1 = ContentUris.withAppendedId(uri, l);
			}
		}
		return uri1;
	}

	@Override
	protected boolean yieldDatabase(TransactionManager transactionmanager) {
		boolean flag = false;
		// The name is set only once ensureDatabase has run on this thread. It must match the name
		// passed to openDatabase.
		SQLiteDatabase sqlitedatabase = transactionmanager.getDatabase((String) threadCacheName.get());
		// Gives the lock to waiting threads, pausing up to 4000 ms before taking it back. The
		// result is true only if a yield happened.
		if(sqlitedatabase != null && sqlitedatabase.yieldIfContendedSafely(4000L))
			flag = true;
		else
			flag = false;
		return flag;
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
		getContext().getContentResolver().notifyChange(NoteContract.CONTENT_URI, null);
	}

	/**
	 * Calls getInstance on every call, so cacheName is refreshed from the current user each time.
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
		return true;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String as[], String s, String as1[], String s1) {
		Cursor cursor = null;

		if(ensureDatabase()) {

			switch(uriMatcher.match(uri)) {
			case 1000:
				cursor = ((SQLiteDatabase) threadDatabase.get()).query("bookmark", as, s, as1, null, null, s1);
			}
		}
		return cursor;
	}
}
