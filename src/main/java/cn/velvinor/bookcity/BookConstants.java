/*
 * Shared static settings for the book pages: page size, app and channel identifiers, a preferences
 * name, numeric load states and list item type codes. Every field is public, static and non-final,
 * so any code can change the values at run time.
 */
package cn.velvinor.bookcity;

/**
 * 书籍页面的常量标志
 * 
 */
public class BookConstants {
	/*
	 * 每页加载记录数
	 */
	public static int pageSize = 20;


	public static String appVersion = "1.0.1";

	public static String appId = "1390185";

	public static String channelId = "037000120";


	public static String settingsName = "booksetting";

	/**
	 * Load state codes run from 0 to 5 in steps of one; compare against these fields rather than
	 * repeating the literals.
	 */
	public static int STATE_NONE = 0;

	public static int STATE_LOADING = 1;

	public static int STATE_DONE = 2;

	public static int STATE_PAUSED = 3;

	public static int STATE_ERROR = 4;
	
	public static int STATE_CANCEL = 5;

	// 书列表类型
	public static int ITEM_TYPE_0 = 0;
	/**
	 * Each code equals the number in its name; 15 to 17 have no field, and 1001 stands apart from
	 * the rest.
	 */
	public static int ITEM_TYPE_1 = 1;
	public static int ITEM_TYPE_2 = 2;
	public static int ITEM_TYPE_3 = 3;
	public static int ITEM_TYPE_4 = 4;
	public static int ITEM_TYPE_5 = 5;
	public static int ITEM_TYPE_6 = 6;
	public static int ITEM_TYPE_7 = 7;
	public static int ITEM_TYPE_8 = 8;
	public static int ITEM_TYPE_9 = 9;
	public static int ITEM_TYPE_10 = 10;
	public static int ITEM_TYPE_11 = 11;
	public static int ITEM_TYPE_12 = 12;
	public static int ITEM_TYPE_13 = 13;
	public static int ITEM_TYPE_14 = 14;
	public static int ITEM_TYPE_18 = 18;
	public static int ITEM_TYPE_19 = 19;
	public static int ITEM_TYPE_20 = 20;
	public static int ITEM_TYPE_1001 = 1001;
}
