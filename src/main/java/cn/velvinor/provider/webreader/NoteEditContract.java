/*
 * Holds the content URIs for the note edit table and the note edit action table, under one shared
 * authority.
 */
package cn.velvinor.provider.webreader;

import android.net.Uri;

public class NoteEditContract {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.readingjoy.SWSW.webreaderedit");

	public static final Uri NOTE_EDIT_URI = Uri.withAppendedPath(
			CONTENT_URI, "bookNoteEdit");
	
	public static final Uri NOTE_EDIT_ACTION_URI = Uri.withAppendedPath(
			CONTENT_URI, "bookNoteEditAction");
}
