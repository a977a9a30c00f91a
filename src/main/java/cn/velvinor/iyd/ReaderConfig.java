package cn.velvinor.iyd;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.readeriyd.AppPaths;

/**
 * The text reader's stored reading settings, kept in the app's preference store. Setters that the
 * engine draws with also update AppPaths.
 */
public class ReaderConfig {

	private static int getInt(String key, int def) {
		return ReadingJoyApp.iydSysConfig.getInt(key, def);
	}

	private static void putInt(String key, int value) {
		ReadingJoyApp.iydSysConfig.putInt(key, value);
	}

	/**
	 * 1 is night mode, 0 day mode.
	 */
	public static int getColorTheme(ReaderActivity activity) {
		return getInt("Reader_ColorTheme", 0);
	}

	public static void setColorTheme(ReaderActivity activity, int theme) {
		putInt("Reader_ColorTheme", theme);
	}

	public static int getThemeIndex() {
		return getInt("Reader_ThemeIndex", 0);
	}

	public static void setThemeIndex(int index) {
		putInt("Reader_ThemeIndex", index);
	}

	/**
	 * 0 shows whole pages, 1 lets the reader choose a scroll mode.
	 */
	public static int getPageMode() {
		return getInt("Reader_PageMode", 0);
	}

	public static void setPageMode(ReaderActivity activity, int mode) {
		putInt("Reader_PageMode", mode);
	}

	public static int getScrollMode() {
		return getInt("Reader_ScrollMode", 0);
	}

	public static void setScrollMode(int mode) {
		putInt("Reader_ScrollMode", mode);
	}

	public static int getReadMode() {
		return AppPaths.readMode;
	}

	/**
	 * Scrolling counts only while the current page mode allows it.
	 */
	public static boolean isScrollEnabled(boolean current) {
		return current && ReadingJoyApp.iydSysConfig.getBoolean("Reader_ScrollEnabled", false);
	}

	public static void setFlag(boolean enabled) {
		ReadingJoyApp.iydSysConfig.putBoolean("Reader_ScrollEnabled", enabled);
	}

	public static int getFlipMode() {
		return getInt("Reader_FlipMode", 0);
	}

	public static void setFlipMode(int mode) {
		putInt("Reader_FlipMode", mode);
	}

	public static int getFontIndex() {
		return getInt("Reader_FontIndex", 1);
	}

	public static void setFontIndex(int index) {
		putInt("Reader_FontIndex", index);
	}

	/**
	 * -1, 0 or 1: the last font step the settings panel applied.
	 */
	public static int getPresetIndex() {
		return getInt("Reader_PresetIndex", 0);
	}

	public static void setPresetIndex(int index) {
		putInt("Reader_PresetIndex", index);
	}

	/**
	 * 0 small, 1 medium, 2 large layout style.
	 */
	public static int getStyleMode() {
		return getInt("Reader_StyleMode", 1);
	}

	public static void setStyleMode(int mode) {
		putInt("Reader_StyleMode", mode);
	}

	/**
	 * 0 to 3 pick a size level, 5 a size set on the seek bar.
	 */
	public static int getTextSizeLevel() {
		return getInt("Reader_TextSizeLevel", 1);
	}

	public static void setTextSizeLevel(int level) {
		putInt("Reader_TextSizeLevel", level);
	}

	public static float getTextSize() {
		return ReadingJoyApp.iydSysConfig.getFloat("Reader_TextSize", AppPaths.textSize);
	}

	public static void setTextSize(float size) {
		ReadingJoyApp.iydSysConfig.putFloat("Reader_TextSize", size);
		AppPaths.textSize = size;
	}

	public static void setPageOffset(int offset) {
		putInt("Reader_PageOffset", offset);
		AppPaths.pageOffset = offset;
	}

	public static int getPageOffset() {
		return getInt("Reader_PageOffset", 0);
	}
}
