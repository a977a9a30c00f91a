// Stand-in for the reading engine's shared settings (maker's library com.velvinor.readeriyd, not in
// the tree): the engine's storage paths and the colours, margins and modes BookView draws with.
package com.velvinor.readeriyd;

import android.graphics.Bitmap;

public class AppPaths {
	public static String basePath = "/data/data/com.velvinor.reader.ReadingJoySWSW/databases";
	public static String dataDir = basePath;
	public static String bookCacheDir;
	public static String noteCacheDir;

	public static Bitmap bgBitmap;
	public static int bgColor = 0xfff5f0e6;
	public static int textColor = 0xff333333;
	public static int fontColor = 0xff333333;
	public static int savedTextColor = 0xff333333;
	public static int titleColor = 0xff333333;
	public static int lineColor = 0x33000000;
	public static int accentColor = -11165861;
	public static int statusColor = 0x62333333;
	public static int dimmedTextColor = 0x62333333;
	public static int overlayColor = 0x62333333;
	public static int selectionBgColor = 0x55adff2f;
	public static int selectionLineColor = 0xff6bcc08;

	public static int leftMargin = 24;
	public static int rightMargin = 24;
	public static int topMargin = 40;
	public static int bottomMargin = 48;
	public static float textSize = 36f;
	public static float lineSpacing = 1.3f;
	public static int paragraphSpacing = 0;
	public static float letterSpacing = 0f;
	public static boolean bold;
	public static boolean underline;
	public static boolean justify;

	/** 1 turns pages, 2 scrolls. */
	public static int readMode = 1;
	public static int pageOffset = 0;
	public static int refreshFlag = 0;
	public static String statusText = "";
}
