/*
 * Holds the reader's current font and background colors as shared static state and applies them.
 * refreshReaderColors is the usual entry point. applySavedPreset picks colors from the stored
 * backId in day mode, or a fixed color in night mode, and applyFontColor then pushes fontColor to
 * the reader and stores it. applyPreset maps indexes 0..8 to the preset tables and index 9 to the
 * user's saved colors.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.BitmapUtils;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class ReaderTheme {
	
	public static int fontColor = 0xFFFFFFFF;
	public static int bgColor = 0xFFFFFFFF;
    
	/**
	 * Parallel to presetBackgrounds, with entry i of both arrays belonging to preset i, so the two
	 * must keep the same length of nine.
	 */
	private static int[] presetColors = { -11841460, -11841460, -11386600, -12040377, -11841460, -11841460, -11386600, -12040377, -11841460 };
    public static int[] presetBackgrounds = {2130838022, 2130838023, 2130838024, 2130838025, 2130838026, 2130838027, 2130838028,
    	2130838029, 2130838030};
    
    /**
     * Returns false when the index has no preset, or is 9 without saved colors, and
     * MenuClickListener2 then closes the menu instead of refreshing. For 0..8 only fontColor is
     * changed.
     */
    public static boolean applyPreset(Context act, int pos, boolean isSet) {
		if (pos >= 0 && pos <= 8) {
			int bgd = ReaderTheme.presetBackgrounds[pos];
			ReaderTheme.fontColor = ReaderTheme.presetColors[pos];
		} else if (pos == 9 && isSet) {
			// position 9 is the user's own saved colors
			if(!ReaderTheme.loadSavedColors(act)) {
				return false;
			}
		}else if(pos>3 && pos<9){
			int bgd = ReaderTheme.presetBackgrounds[0];
			ReaderTheme.fontColor = ReaderTheme.presetColors[0];
			ReadingJoyApp.iydSysConfig.putInt("backId", 1);
		} else {
			return false;
		}
		return true;
	}

    /**
     * Returns false unless isSet is stored as true. With a picture background only the font color
     * is read; otherwise both colors are read, each defaulting to 0.
     */
    public static boolean loadSavedColors(Context act) {	
		String isSetKey = new String("isSet");
		String fontKey = new String("fontColor");
		String bgKey = new String("bgColor");
		String isPicBgKey = new String("isPicBg");
		
		boolean hasValue = ReadingJoyApp.iydSysConfig.getBoolean(isSetKey, false);
			
		if (hasValue) {
			boolean isPicBg = ReadingJoyApp.iydSysConfig.getBoolean(isPicBgKey, false);

			if (isPicBg) {
				ReaderTheme.fontColor = ReadingJoyApp.iydSysConfig.getInt(fontKey, 0);
				String bgImagePath = AppStoragePaths.customBgImageFile;
			} else {
				ReaderTheme.bgColor = ReadingJoyApp.iydSysConfig.getInt(bgKey, 0);
				ReaderTheme.fontColor = ReadingJoyApp.iydSysConfig.getInt(fontKey, 0);
			}	
		} else {
			return false;
		}

		return true;
	}
	
    public static void applySavedPreset(Context context) {
		if (!(context instanceof WebReaderActivity)) {
			return;
		}
			
		if (WebReaderActivity.getReaderMode() == 0) {
			// backId defaults to 1 when never stored. isSet is passed as true, so a stored 9 tries
			// the saved colors.
			ReaderTheme.applyPreset(context,
					ReadingJoyApp.iydSysConfig.getInt("backId", 1), true);
			((WebReaderActivity) context)
					.updateFontColor(ReaderTheme.fontColor);
		} else {
			ReaderTheme.fontColor = ReaderMenuFragment.COLOR_DARK_GREEN;
			((WebReaderActivity)context).refreshBackground();
		}
	}
    
    public static void applyFontColor(Context context, int nColor) {
		if (context instanceof WebReaderActivity) {
			WebReaderActivity readerActivity = (WebReaderActivity) context;
			if (readerActivity.readerView != null) {
				readerActivity.updateFontColor(nColor);
			}
		}
		ReadingJoyApp.iydSysConfig.putInt("TextFontColor", nColor);
    }
    
    public static Bitmap loadBackgroundBitmap(Context act, String fileName,
			boolean needFilter) {
		if (fileName == null) {
			return null;
		}

		Bitmap out = null;

		// read only the size of the reference picture
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, only the reference picture's width and height are filled.
		// Their product, for example 921600 for 720x1280, is passed to the file decode.
		BitmapFactory.decodeResource(act.getResources(),
				2130838362, dbo);

		int scWidth = dbo.outWidth;
		int scHeight = dbo.outHeight;

		out = BitmapUtils.decodeSampledFile(fileName, -1, scWidth * scHeight);

		int soften = 100;

		soften = ReadingJoyApp.iydSysConfig.getInt("softenPercent", 100);
		out = BitmapUtils.setBitmapAlpha(out, soften);

		return out;
	}
    
    public static void refreshReaderColors(Context context, boolean changeBackground) {
		ReaderTheme.applySavedPreset(context);
		ReaderTheme.applyFontColor(context, ReaderTheme.fontColor);
	}
}
