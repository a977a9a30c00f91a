/*
 * Builds the provider's root content URI and the two table URIs that resolve to bookcitybook and
 * importbook.
 */
package cn.velvinor.provider.lastreadbook;

import android.net.Uri;

public class LastReadBookUris {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.readingjoy.SWSW.lastReadBook");

	public static final Uri BOOKCITYBOOK_URI = Uri.withAppendedPath(
			CONTENT_URI, "bookcitybook");

	public static final Uri IMPORTBOOK_URI = Uri.withAppendedPath(CONTENT_URI,
			"importbook");

}
