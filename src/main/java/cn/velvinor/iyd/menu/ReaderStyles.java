/*
 * Holds the reader's current theme in static fields: font color, background color and background
 * bitmap. applyPresetStyle fills them from two parallel tables for styles 0 to 8. For style 9 it
 * delegates to restoreCustomStyle, which reads slot values from the "customstyle" preferences. A
 * picture slot is decoded through loadBackgroundBitmap and decodeSoftenedBitmap, which apply the
 * stored soften percent as alpha. These methods only update the static fields, so callers such as
 * StyleClickListener copy them into AppPaths afterwards.
 */
package cn.velvinor.iyd.menu;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BitmapCache;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.BitmapUtils;

public class ReaderStyles {
    public static int fontColor = 0xFFFFFFFF;
    public static int bgColor = 0xFFFFFFFF;
    public static Bitmap bgBitmap = null;
    /**
     * Custom slot chosen by applyPresetStyle. Style 9 maps to slot 0.
     */
    public static int styleSlot;
    /**
     * Text colors for styles 0 to 8. This table and presetBackgrounds both hold nine entries and
     * are read at the same index.
     */
    private static int[] presetColors = { -11841460, -11841460, -11386600,
            -12040377, -11841460, -11841460, -11386600, -12040377,
            -11841460 };
    /**
     * Background drawable resource ids for styles 0 to 8, matching presetColors entry by entry.
     */
    public static int[] presetBackgrounds = { 2130838022,
            2130838023, 2130838024,
            2130838025, 2130838026,
            2130838027, 2130838028,
            2130838029, 2130838030 };

    /**
     * Returns the softened picture at path when it decodes. Otherwise it shows a toast and falls
     * back to the first preset background resource. It returns null if that decode also runs out
     * of memory.
     */
    public static Bitmap loadBackgroundBitmap(ReaderActivity activity, int i, String path) {
        Bitmap bitmap = null;
        if (path != null) {
            bitmap = decodeSoftenedBitmap(path, true);
            if (bitmap != null) {
                // On success bgColor is set to -1 along with the returned bitmap.
                bgColor = -1;
                return bitmap;
            }
        }

        // Reached when path is null or decoding fails, so the user is told before the default
        // picture is used.
        ToastUtil.makeText(2131362487, 1).show();
        try {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    2130838022);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Returns true when the static style fields were updated. A false return tells
     * StyleClickListener to open the custom picker for style 9.
     */
    public static boolean applyPresetStyle(ReaderActivity activity, int styleIndex,
            boolean allowCustom) {
        boolean applied;
        Bitmap bitmap = null;
        int bgResId;
        
        // Indices 0..8 load a preset. Index 9 restores a custom slot only when allowCustom is true.
        if (styleIndex >= 0 && styleIndex <= 8) {
            bgResId = presetBackgrounds[styleIndex];
            fontColor = presetColors[styleIndex];
            // A table entry of -1 would leave bgBitmap null; no current entry is -1.
            bgBitmap = -1 != bgResId ? BitmapCache.decodeRawResource(activity,
                    bgResId) : bitmap;
            applied = true;
        } else if (styleIndex == 9 && allowCustom) {
            // Style 9 maps to slot 0, so restoreCustomStyle reads keys such as "isSet0" and
            // "fontColor0".
            styleSlot = styleIndex - 9;
            applied = restoreCustomStyle(activity, styleSlot);
        } else if (styleIndex > 3 && styleIndex < 9) {
            bgResId = presetBackgrounds[0];
            fontColor = presetColors[0];
            bgBitmap = -1 != bgResId ? BitmapCache.decodeRawResource(activity,
                    bgResId) : bitmap;
            SharedPreferences.Editor edit = activity.getSharedPreferences(
                    "customstyle", 0).edit();
            edit.putInt("buttonSelectedIndex", AppStoragePaths.defaultFlag);
            edit.commit();
            applied = true;
        } else {
            // Anything else, including 9 with allowCustom false, returns false and leaves the style
            // untouched.
            applied = false;
        }
        return applied;
    }

    /**
     * Restores custom slot i from the "customstyle" preferences. Returns false and leaves every
     * static field untouched when "isSet" plus i was never stored.
     */
    public static boolean restoreCustomStyle(ReaderActivity activity, int i) {
        boolean restored = false;

        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "customstyle", 0);
        // Keys carry the slot number as a suffix; slot 0 gives "isSet0", "fontColor0", "bgColor0"
        // and "isPicBg0".
        String isSetKey = new String("isSet" + i);
        String fontColorKey = new String("fontColor" + i);
        String bgColorKey = new String("bgColor" + i);
        String isPicBgKey = new String("isPicBg" + i);
        if (sharedPreferences.getBoolean(isSetKey, false)) {
            if (sharedPreferences.getBoolean(isPicBgKey, false)) {
                fontColor = sharedPreferences.getInt(fontColorKey, 0);
                // The picture path lives in the app configuration, not in "customstyle", under
                // "ReaderStyleBgPicbgPicPath" plus the slot number.
                bgBitmap = loadBackgroundBitmap(activity, i,
                        ReadingJoyApp.iydSysConfig.getString(
                                "ReaderStyleBgPicbgPicPath"
                                        + String.valueOf(i), null));
            } else {
                // A color slot clears bgBitmap, so no picture from an earlier style remains.
                bgBitmap = null;
                bgColor = sharedPreferences.getInt(bgColorKey, 0);
                fontColor = sharedPreferences.getInt(fontColorKey, 0);
            }
            restored = true;
        }
        return restored;
    }

    /**
     * Decodes the file at path, scaled to at most the pixel count of a fixed resource. It then
     * sets the bitmap's alpha from the stored "softenPercent". It returns null for a null path or
     * on OutOfMemoryError.
     */
    public static Bitmap decodeSoftenedBitmap(String path, boolean z) {
        Bitmap bitmap = null;
        if (path != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds only the resource's dimensions are read and no pixels
                // are allocated, so options.outWidth and options.outHeight give a cheap size
                // budget.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(ReadingJoyApp.iydSysApp
                        .getResources(), 2130838362, options);
                // The budget is width times height of that resource, for example 400 by 600 gives
                // 240000 pixels.
                bitmap = BitmapUtils.decodeSampledFile(path, -1,
                        options.outWidth * options.outHeight);
                // Alpha is 255 times the percent divided by 100 in integer math. For example, 50
                // gives 12750 / 100 = 127. With no stored percent the default here is 0.
                bitmap = BitmapUtils.setBitmapAlpha(bitmap,
                        255 * ReadingJoyApp.iydSysApp.getSharedPreferences(
                                "customstyle", 0).getInt("softenPercent", 0) / 100);
            } catch (OutOfMemoryError e) {
            }
        }
        return bitmap;
    }
}
