package cn.velvinor.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's content providers. Each insert, update and delete runs inside one transaction
 * on every database registered with registerDatabase; a batch (applyBatch, bulkInsert) shares one
 * transaction and yields the lock between operations. The subclass is told of a change once, when
 * the outermost transaction ends.
 */
public abstract class IydAbstractProvider extends ContentProvider implements SQLiteTransactionListener {

	private static final int MAX_OPERATIONS_PER_YIELD_POINT = 500;

	private final Map<String, SQLiteOpenHelper> databases = new LinkedHashMap<String, SQLiteOpenHelper>();
	private SQLiteOpenHelper openHelper;

	protected abstract SQLiteOpenHelper createHelper(Context context);

	/** The thread-local that holds each thread's open TransactionManager. */
	protected abstract ThreadLocal getThreadDb();

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

	protected abstract void notifyContentChanged();

	protected abstract boolean yieldDatabase(TransactionManager transactionManager);

	@Override
	public boolean onCreate() {
		return true;
	}

	public SQLiteOpenHelper getOpenHelper() {
		if (openHelper == null) {
			openHelper = createHelper(getContext());
		}
		return openHelper;
	}

	/** Takes the helper's database, once whatever its names, into every following transaction, and into the one open on this thread. */
	protected void registerDatabase(SQLiteOpenHelper helper, String name) {
		synchronized (databases) {
			if (databases.containsValue(helper)) {
				return;
			}
			databases.put(name, helper);
		}
		TransactionManager tm = (TransactionManager) getThreadDb().get();
		if (tm != null) {
			tm.begin(helper.getWritableDatabase(), name, this);
		}
	}

	private TransactionManager beginTransaction(boolean batch) {
		TransactionManager tm = (TransactionManager) getThreadDb().get();
		if (tm == null) {
			tm = new TransactionManager(batch);
			getThreadDb().set(tm);
		}
		Map<String, SQLiteOpenHelper> copy;
		synchronized (databases) {
			copy = new LinkedHashMap<String, SQLiteOpenHelper>(databases);
		}
		for (Map.Entry<String, SQLiteOpenHelper> e : copy.entrySet()) {
			tm.begin(e.getValue().getWritableDatabase(), e.getKey(), this);
		}
		return tm;
	}

	private void endTransaction(TransactionManager tm, boolean force) {
		if (tm.isStrict() && !force) {
			return;
		}
		boolean changed = tm.isDirty();
		tm.end(force);
		getThreadDb().set(null);
		if (changed) {
			notifyContentChanged();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		TransactionManager tm = beginTransaction(false);
		try {
			Uri result = insertInTransaction(uri, values);
			if (result != null) {
				tm.markDirty();
			}
			tm.commit(false);
			return result;
		} finally {
			endTransaction(tm, false);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		TransactionManager tm = beginTransaction(true);
		try {
			for (int i = 0; i < values.length; i++) {
				if (insertInTransaction(uri, values[i]) != null) {
					tm.markDirty();
				}
				yieldDatabase(tm);
			}
			tm.commit(true);
		} finally {
			endTransaction(tm, true);
		}
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		TransactionManager tm = beginTransaction(false);
		try {
			int count = updateInTransaction(uri, values, selection, selectionArgs);
			if (count > 0) {
				tm.markDirty();
			}
			tm.commit(false);
			return count;
		} finally {
			endTransaction(tm, false);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		TransactionManager tm = beginTransaction(false);
		try {
			int count = deleteInTransaction(uri, selection, selectionArgs);
			if (count > 0) {
				tm.markDirty();
			}
			tm.commit(false);
			return count;
		} finally {
			endTransaction(tm, false);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		TransactionManager tm = beginTransaction(true);
		try {
			int sinceYield = 0;
			ContentProviderResult[] results = new ContentProviderResult[operations.size()];
			for (int i = 0; i < operations.size(); i++) {
				if (++sinceYield > MAX_OPERATIONS_PER_YIELD_POINT) {
					throw new OperationApplicationException("Too many content provider operations between yield points", i);
				}
				ContentProviderOperation operation = operations.get(i);
				if (i > 0 && operation.isYieldAllowed() && yieldDatabase(tm)) {
					sinceYield = 0;
				}
				results[i] = operation.apply(this, results, i);
			}
			tm.commit(true);
			return results;
		} finally {
			endTransaction(tm, true);
		}
	}
}
