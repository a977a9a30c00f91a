/*
 * Holds the content URI of the note provider and the URI of its bookmark table, made by appending
 * that table name.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.net.Uri;

public class BookmarkContract {
    public static final Uri CONTENT_URI;
    public static final Uri bookmarkUri;

    static {
        CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.subscriptionNote105");
        bookmarkUri = Uri.withAppendedPath(CONTENT_URI, "bookmark");
    }
}
