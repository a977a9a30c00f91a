/*
 * Holds the constants shared by the payment provider and its database helper: the provider URIs,
 * the database version, and the payment table and column names.
 */
package cn.velvinor.provider.iydpay;

import android.net.Uri;
import android.provider.BaseColumns;

public class IydPayContract {

	public static final int DB_VERSION = 2;
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW." + "iydpay");
	public static final Uri PAYMENT_URI = Uri.withAppendedPath(CONTENT_URI, PaymentContract.TABLE_NAME);
	
	public static class PaymentContract implements BaseColumns {
		public static final String TABLE_NAME = "payment";
		
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String CREATETIME = "createTime";
		public static final String ETAG = "etag";
		public static final String EXPIRES = "expires";
		public static final String LASTMODIFIED = "lastmodified";

	}
}
