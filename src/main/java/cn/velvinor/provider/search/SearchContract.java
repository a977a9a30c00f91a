package cn.velvinor.provider.search;

import android.net.Uri;

public class SearchContract {

	/**
	 * Base "content://" URI of the search provider
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.search");
	/**
	 * hot the table content url
	 */
	public static final Uri HOT_URI;
	/**
	 * recomm the table content Url
	 */
	public static final Uri RECOMM_URI;
	/**
	 * search the table content Url
	 */
	public static final Uri SEARCH_URI;

	static {

		// Each path matches a collection pattern in SearchProvider. Change notifications go to
		// CONTENT_URI.
		HOT_URI = Uri.withAppendedPath(CONTENT_URI, "searchContent_hot");
		RECOMM_URI = Uri.withAppendedPath(CONTENT_URI, "searchContent_recomm");
		SEARCH_URI = Uri.withAppendedPath(CONTENT_URI, "searchContent_search");
	}

}
