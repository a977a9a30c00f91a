/*
 * Holds the content URIs for the web reader's bookmark table and bookmark image table, both under
 * one shared authority.
 */
package cn.velvinor.provider.webreader;

import android.net.Uri;

public class BookmarkContract {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.readingjoy.SWSW.webreader");

	public static final Uri BOOKMARK_URI = Uri.withAppendedPath(
			CONTENT_URI, "web_bookmark");
	
	public static final Uri BOOKMARK_IMAGE_URI = Uri.withAppendedPath(
			CONTENT_URI, "web_bookmark_image");
}
