/*
 * Content URIs for one provider authority, one for each table DatabaseHelper creates, formed by
 * appending the table name to CONTENT_URI as a path segment.
 */
package cn.velvinor.provider;

import android.net.Uri;

public final class ProviderUris {
    public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.subscriptionbookcity");
    public static final Uri MY_BOOKS_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");
    public static final Uri CHAPTER_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "chapterlist");
    public static final Uri MY_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "mylist");
    public static final Uri RECOMMEND_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "recommendList");
    public static final Uri TAG_LIST_URI = Uri.withAppendedPath(CONTENT_URI, "tagList");
}
