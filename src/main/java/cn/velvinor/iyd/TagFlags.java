package cn.velvinor.iyd;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide flags that one screen sets and another reads and clears, e.g. to refresh the shelf or
 * the user page on its next resume. A flag never set reads false.
 */
public class TagFlags {
	public static final String TAG_SHELF = "tag_shelf";
	public static final String TAG_SHELF_SEARCH = "tag_shelf_search";
	public static final String TAG_MEMBER_SHELF = "tag_member_shelf";
	public static final String USER_INFO_DIRTY = "user_info_dirty";

	private static final ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();

	public static void setFlag(String tag, boolean value) {
		flags.put(tag, value);
	}

	public static boolean getFlag(String tag) {
		Boolean value = flags.get(tag);
		return value != null && value;
	}
}
