package cn.velvinor.iyd;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.BrightnessHelper;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

/**
 * Loads the stored reading settings into the engine and applies the night colours.
 */
public class ReaderSettings {

	/**
	 * Size, read mode, page offset and font follow ReaderConfig. Scroll mode 2 reads by scrolling,
	 * every other mode by pages.
	 */
	public static void loadReadSettings() {
		AppPaths.textSize = ReaderConfig.getTextSize();
		AppPaths.readMode = ReaderConfig.getScrollMode() == 2 ? 2 : 1;
		AppPaths.pageOffset = ReaderConfig.getPageOffset();
		BookView.fontIndex = ReaderConfig.getFontIndex();
		String fontPath = ReadingJoyApp.iydSysConfig.getString("Reader_FontPath", "");
		BookView.typefacePath = fontPath.length() > 0 ? fontPath : null;
	}

	public static void loadBrightness() {
		ReaderCallbacks.brightnessLevel = (int) BrightnessHelper.getLightValue();
	}

	/**
	 * Mode 1 draws light grey text on a dark page without a background picture; other modes
	 * leave the colours to the day style.
	 */
	public static void applyNightMode(ReaderActivity activity, int mode) {
		if (mode == 1) {
			AppPaths.bgBitmap = null;
			AppPaths.bgColor = 0xff1c1c1e;
			AppPaths.textColor = 0xff8a8a8e;
			AppPaths.titleColor = AppPaths.textColor;
			AppPaths.accentColor = 0xff5a6270;
			AppPaths.statusColor = AppPaths.textColor & 0xFFFFFF | 0x62000000;
		}
	}
}
