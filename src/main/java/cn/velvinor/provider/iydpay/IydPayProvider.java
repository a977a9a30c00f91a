/*
 * Serves the payment table through a content provider built on IydAbstractProvider. Writes arrive
 * through the *InTransaction hooks and reads arrive through query. Each call matches the URI to a
 * code and runs on a writable database cached per thread in writableDb. onCreate registers the
 * helper as "iydpay", the key yieldDatabase later looks up.
 */
package cn.velvinor.provider.iydpay;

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

public class IydPayProvider extends IydAbstractProvider {
	
	/**
	 * The methods below act only on the bare table path, code 1000. The id form maps to 1001 and,
	 * like an unmatched URI, falls to their default branch.
	 */
	private static UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(IydPayContract.CONTENT_URI.getAuthority(), "payment", 1000);
		uriMatcher.addURI(IydPayContract.CONTENT_URI.getAuthority(), "payment/#", 1001);
	}
	
	/**
	 * Handed to the base class through getThreadDb; this class never reads or writes it itself.
	 */
	private final ThreadLocal connectionHolder = new ThreadLocal();
	private final ThreadLocal writableDb = new ThreadLocal();
	
	/**
	 * Opens the database on a thread's first call and keeps the handle for later calls on that
	 * thread. getWritableDatabase also runs PaymentDbHelper.onCreate or onUpgrade when needed.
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
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase paymentDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = paymentDB.update(IydPayContract.PaymentContract.TABLE_NAME, values, selection,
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
		int rowsUpdated = 0;
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase paymentDB = (SQLiteDatabase) writableDb.get();
				rowsUpdated = paymentDB.delete(IydPayContract.PaymentContract.TABLE_NAME, selection, selectionArgs);
				break;
			default:
				break;
		}
		return rowsUpdated;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		ensureWritableDb();
		long rowId = -1;
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase paymentDB = (SQLiteDatabase) writableDb.get();
				rowId = paymentDB.insert(IydPayContract.PaymentContract.TABLE_NAME, null, values);
				break;
			default:
				break;
		}

		// rowId stays -1 when the URI did not match, and SQLiteDatabase.insert also returns -1 on
		// error. When the insert gets row 7, the result is .../iydpay/payment/7.
		if (rowId < 0)
			return null;

		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	protected boolean yieldDatabase(TransactionManager mgr) {
		SQLiteDatabase paymentDB = mgr.getDatabase("iydpay");
		// False when no database is registered as "iydpay". Otherwise true only if the transaction
		// was yielded to a waiting thread, sleeping up to 4000 ms after yielding.
		return paymentDB != null && paymentDB.yieldIfContendedSafely(4000L);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return PaymentDbHelper.getInstance(context);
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
		// Observers registered on any table URI below the root are notified too, since
		// ContentResolver treats the root as their ancestor.
		getContext().getContentResolver().notifyChange(IydPayContract.CONTENT_URI, null);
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
			registerDatabase(getOpenHelper(), "iydpay");
			return true;
		} catch (Exception e) {
			Log.e(IydPayProvider.class.getSimpleName(), "Cannot start provider", e);
			return false;
		}
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
		ensureWritableDb();
		Cursor cursor = null;
		final int match = uriMatcher.match(uri);
		switch (match) {
			case 1000:
				SQLiteDatabase paymentDB = (SQLiteDatabase) writableDb.get();
				cursor = paymentDB.query(IydPayContract.PaymentContract.TABLE_NAME, projection, selection, selectionArgs,
											null, null, orderBy);
				break;
			default:
				break;
		}

		return cursor;
	}

}
