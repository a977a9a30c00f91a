/*
 * Creates and upgrades the SQLite database file "iydpay" that holds the payment table, handing out
 * one shared helper.
 */
package cn.velvinor.provider.iydpay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PaymentDbHelper extends SQLiteOpenHelper {

	private static PaymentDbHelper instance;
	private final String createTableSql;

	private PaymentDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databaseName, factory, version);
		// _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and ids are not
		// reused. SQLite does not enforce the varchar lengths.
		this.createTableSql = "CREATE TABLE " + IydPayContract.PaymentContract.TABLE_NAME +
								" ( " + IydPayContract.PaymentContract._ID +
								" INTEGER primary KEY autoincrement," + IydPayContract.PaymentContract.KEY + " varchar(512)," +
								IydPayContract.PaymentContract.VALUE + " Blob," +
								IydPayContract.PaymentContract.CREATETIME + " LONG," +
								IydPayContract.PaymentContract.ETAG + " varchar(256)," +
								IydPayContract.PaymentContract.EXPIRES + " varchar(64)," +
								IydPayContract.PaymentContract.LASTMODIFIED + " varchar(64));";
	}
	
	public static PaymentDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentDbHelper(context, "iydpay", null, IydPayContract.DB_VERSION);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows and rebuilds it empty, so going
		// from 1 to 2 loses every stored entry.
		db.execSQL("DROP TABLE IF EXISTS " + IydPayContract.PaymentContract.TABLE_NAME);
		onCreate(db);
	}
}
