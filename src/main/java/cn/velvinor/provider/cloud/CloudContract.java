package cn.velvinor.provider.cloud;

import android.net.Uri;

/**
 * The tables of the cloud sync store, one URI each under the cloud authority, served by
 * CloudProvider from the current user's database.
 */
public class CloudContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.cloud");
	public static final Uri BOOK_ACTION_URI = Uri.withAppendedPath(CONTENT_URI, "bookaction");
	public static final Uri BOOK_STATE_URI = Uri.withAppendedPath(CONTENT_URI, "bookstate");
	public static final Uri BOOK_URL_URI = Uri.withAppendedPath(CONTENT_URI, "bookurl");
	public static final Uri NAMED_ITEM_URI = Uri.withAppendedPath(CONTENT_URI, "nameditem");
	public static final Uri NOTE_URI = Uri.withAppendedPath(CONTENT_URI, "note");
	public static final Uri READING_PROGRESS_URI = Uri.withAppendedPath(CONTENT_URI, "readingprogress");
	public static final Uri RESOURCE_URI = Uri.withAppendedPath(CONTENT_URI, "resource");
	public static final Uri SETTING_URI = Uri.withAppendedPath(CONTENT_URI, "setting");
	public static final Uri VERSION_URI = Uri.withAppendedPath(CONTENT_URI, "version");
}
