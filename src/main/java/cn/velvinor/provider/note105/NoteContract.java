/*
 * URIs for the note105 provider: the authority root and its bookmark table path.
 */
package cn.velvinor.provider.note105;

import android.net.Uri;

public class NoteContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.note105");
    public static final Uri BOOKMARK_URI;
    
    static
    {
    	BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI, "bookmark");
    }
}
