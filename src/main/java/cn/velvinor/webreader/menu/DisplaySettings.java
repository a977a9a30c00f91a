package cn.velvinor.webreader.menu;

import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;

/**
 * The web reader's layout settings (margins and spacing as levels 0 to 100, header and footer
 * info), kept in sysConfig.
 */
public class DisplaySettings {
	private static int level(String key, int def) {
		return ReadingJoyApp.iydSysConfig.getInt(key, def);
	}

	public static int getMarginLeft(Context context) {
		return level("WebReader_MarginLeft", 16);
	}

	public static int getMarginTop(Context context) {
		return level("WebReader_MarginTop", 16);
	}

	public static int getMarginRight(Context context) {
		return level("WebReader_MarginRight", 16);
	}

	public static int getMarginBottom(Context context) {
		return level("WebReader_MarginBottom", 16);
	}

	public static int getLineSpacing(Context context) {
		return level("WebReader_LineSpacing", 25);
	}

	public static int getParagraphSpacing(Context context) {
		return level("WebReader_ParagraphSpacing", 8);
	}

	public static boolean isChapterTitleShown() {
		return ReadingJoyApp.iydSysConfig.getBoolean("WebReader_ShowTitle", true);
	}

	public static boolean isPageNumberShown() {
		return ReadingJoyApp.iydSysConfig.getBoolean("WebReader_ShowPageNumber", true);
	}
}
