/*
 * Holds the content URI of the last-read-book provider and the URI of its bookcitybook table, made
 * by appending that table name as a path segment.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.net.Uri;

public class LastReadBookContract {
    public static final Uri CONTENT_URI;
    public static final Uri bookCityBookUri;

    static {
        CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.subscriptionLastReadBook");
        bookCityBookUri = Uri.withAppendedPath(CONTENT_URI, "bookcitybook");
    }
}
