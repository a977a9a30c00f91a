/*
 * Holds the provider's content URIs: one base URI, plus one URI per table made by appending the
 * table name. Each path segment is spelled exactly like a table created in BookDatabaseHelper.
 */
package cn.velvinor.provider;

import android.net.Uri;

public final class BookUris {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.readingjoy.SWSW.bookcity");

    /** 书籍表 */
    public static final Uri BOOKS_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");

    /** 章节表 */
    public static final Uri CHAPTERLIST_URI = Uri.withAppendedPath(CONTENT_URI, "chapterlist");

    /** mylist表 */
    public static final Uri MYLIST_URI = Uri.withAppendedPath(CONTENT_URI, "mylist");

    /** 推荐表 */
    public static final Uri RECOMMENDLIST_URI = Uri.withAppendedPath(CONTENT_URI, "recommendList");

    /** 标签表 */
    public static final Uri TAGLIST_URI = Uri.withAppendedPath(CONTENT_URI, "tagList");

    /** cmreader书籍id和本地id的绑定关系 */
    public static final Uri CMREADERLIST_URI = Uri.withAppendedPath(CONTENT_URI, "cmreaderList");
}
