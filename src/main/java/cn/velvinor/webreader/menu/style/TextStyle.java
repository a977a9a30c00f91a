/*
 * Builds the reading text metrics (size, paragraph spacing, line height, letter spacing, top and
 * bottom padding, word spacing) for four scale steps and keeps them in static fields shared by the
 * whole process. The public getters call load whenever a step is missing or the stored context is
 * not of the caller's activity type. load records that context first, because the file suffix, the
 * display lookups and asset access all read it. It then picks a style file from the app data
 * directory and hands it to loadFile, which slices it into seven-line blocks parsed by apply. If
 * small, medium or large is still null afterwards, scaled constructor defaults are used.
 */
package cn.velvinor.webreader.menu.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字号样式：优先读取 config/style 下以“厂商_机型”命名的配置文件，否则按屏幕最短边选择最接近的配置文件。
 * 配置目录不存在或为空时，先从 assets 复制。每个字号占7行：字体大小及6个排版参数。
 */
public class TextStyle {
    /**
     * loadFile or the fallback in load replace the steps together; extraLargeStyle may be the very
     * same object as largeStyle.
     */
    private static TextStyle smallStyle;
    private static TextStyle mediumStyle;
    private static TextStyle largeStyle;
    private static TextStyle extraLargeStyle;
    /**
     * Shorter side of the display in pixels, compared with the numbers in the style file names.
     */
    private static int minScreenSide;
    /**
     * Context of the last load: its class decides the file suffix and which getters reload, and
     * spToPx and copyAssets cast it to IydBaseActivity.
     */
    public static Context mContext;
    public float textSize;
    public int paragraphSpacing;
    public int lineHeight;
    public int letterSpacing;
    public int topPadding;
    public int bottomPadding;
    public int wordSpacing;

    /**
     * Defaults scale with the text size: with scaledDensity 2.0 and scale 1, textSize is 36px,
     * paragraphSpacing 7 (7.2 truncated), lineHeight 54, top and bottom padding 64, wordSpacing
     * 28. mContext must already hold an IydBaseActivity.
     */
    private TextStyle(float scale) {
        textSize = spToPx(18.0F) * scale;
        paragraphSpacing = (int) (textSize * 0.2F);
        lineHeight = (int) (textSize * 1.5F);
        letterSpacing = 0;
        topPadding = (int) (textSize * 1.8F);
        bottomPadding = (int) (textSize * 1.8F);
        wordSpacing = (int) (textSize * 0.8F);
    }

    /**
     * Multiplies by the display's scaledDensity, so the result follows the user's font-size
     * setting; 18sp at 2.0 gives 36px.
     */
    private float spToPx(float sp) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((IydBaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.scaledDensity * sp;
    }

    /**
     * Expects seven entries in fixed order: text size as a float, then six integers. trim also
     * strips the carriage return left when CRLF text is split on newlines. A null entry from a
     * short file or a non-number throws, and the exception passes through loadFile to the catch in
     * load.
     */
    private static void apply(TextStyle style, String[] values) {
        style.textSize = Float.parseFloat(values[0].trim());
        style.paragraphSpacing = Integer.parseInt(values[1].trim());
        style.lineHeight = Integer.parseInt(values[2].trim());
        style.letterSpacing = Integer.parseInt(values[3].trim());
        style.topPadding = Integer.parseInt(values[4].trim());
        style.bottomPadding = Integer.parseInt(values[5].trim());
        style.wordSpacing = Integer.parseInt(values[6].trim());
    }

    /**
     * Writes every file listed under the asset folder to targetDir + name, so targetDir must end
     * with a separator; the first failure is printed and ends the copy.
     */
    private static void copyAssets(String assetDir, String targetDir) {
        AssetManager assets = ((IydBaseActivity) mContext).getAssets();
        try {
            for (String name : assets.list(assetDir)) {
                FileUtils.writeStream(assets.open(assetDir + File.separatorChar + name), targetDir + name, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A file named after the device (manufacturer_model plus suffix) wins outright; otherwise the
     * numbered file closest to the shorter screen side is chosen.
     */
    private static void load(Context context) {
        try {
            int index = 0;
            // Must be set before the first getFileSuffix call below, since the suffix depends on
            // this context's class.
            mContext = context;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            File modelFile = new File(getRootDir() + "config/style" + File.separatorChar + manufacturer + '_' + model
                    + getFileSuffix());
            if (modelFile.exists()) {
                loadFile(modelFile);
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            ((IydBaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            minScreenSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            File styleDir = new File(getRootDir() + "config/style" + File.separatorChar);
            boolean hasFiles = true;
            // A missing, unlistable or empty style directory is seeded from the assets folder of
            // the same name.
            if (!styleDir.exists()) {
                hasFiles = false;
            } else if (styleDir.list() == null) {
                hasFiles = false;
            } else if (styleDir.list().length == 0) {
                hasFiles = false;
            }
            if (!hasFiles) {
                copyAssets("config/style", getRootDir() + "config/style" + File.separatorChar);
            }
            // Listed again after the copy so that seeded files are included.
            File[] files = styleDir.listFiles();
            List list = new ArrayList<>();
            for (File file : files) {
                String name = file.getName().trim().toLowerCase();
                // ReaderActivity reads only *_old.txt files, any other context only the remaining
                // .txt files. The stem must be an integer, e.g. 720_old.txt gives 720; any other
                // stem throws NumberFormatException into the catch.
                if (context instanceof ReaderActivity ? name.endsWith("_old.txt")
                        : name.endsWith(".txt") && !name.endsWith("_old.txt")) {
                    list.add(Integer.valueOf(Integer.parseInt(name.substring(0, name.length() - getFileSuffix().length()))));
                }
            }
            // Ascending order lets each neighbouring pair bracket the screen size.
            Collections.sort(list);
            Integer[] sizes = (Integer[]) list.toArray(new Integer[list.size()]);
            int lastBelow = 0;
            // 选择与屏幕最短边最接近的配置
            while (true) {
                // At the last entry: an empty list leaves index 0, so sizes[0] throws into the
                // catch; a single entry, or a screen larger than every size, ends on the last
                // entry.
                if (index >= sizes.length - 1) {
                    index = Math.max(lastBelow, index);
                } else {
                    // Walks up while both neighbours are below the screen; once they bracket it,
                    // the closer one wins and a tie goes to the larger. With 480, 720, 1080:
                    // screen 800 gives 80 and -280 at index 1, so 720; screen 1000 gives 280 and
                    // -80, so 1080; screen 600 gives 120 and -120, so 720.
                    int diff = minScreenSide - sizes[index].intValue();
                    int nextDiff = minScreenSide - sizes[index + 1].intValue();
                    if (diff > 0 && nextDiff > 0) {
                        lastBelow = index;
                        index++;
                        continue;
                    }
                    // Both sizes above the screen keeps the smaller, e.g. screen 400 against 480
                    // and 720 picks 480; an exact match picks that entry.
                    if (diff < 0 && nextDiff < 0 || diff == 0 || nextDiff == 0) {
                        if (nextDiff == 0) {
                            index++;
                        }
                    } else if (Math.abs(diff) >= Math.abs(nextDiff)) {
                        index++;
                    }
                }
                loadFile(new File(getRootDir() + "config/style" + File.separatorChar + sizes[index] + getFileSuffix()));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also covers a failed read; extraLargeStyle is not tested here and is rebuilt only
        // together with the other three.
        if (smallStyle == null || mediumStyle == null || largeStyle == null) {
            smallStyle = new TextStyle(0.5F);
            mediumStyle = new TextStyle(1.0F);
            largeStyle = new TextStyle(2.0F);
            extraLargeStyle = new TextStyle(3.0F);
        }
    }

    private static String getRootDir() {
        return AppStoragePaths.appDataDir;
    }

    /**
     * Behaves like Arrays.copyOfRange: positions past the end of original come back null, and the
     * result keeps original's component type, so a String[] source can be cast back to String[] in
     * loadFile.
     */
    private static Object[] copyOfRange(Object[] original, int from, int to) {
        int length = original.length;
        if (from > to) {
            throw new IllegalArgumentException();
        }
        if (from < 0 || from > length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = to - from;
        int copyLength = Math.min(resultLength, length - from);
        Object[] result = (Object[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, from, result, 0, copyLength);
        return result;
    }

    /**
     * Each getter reloads when its step is null or the last load was for the other activity type,
     * since the two types read different file families.
     */
    public static TextStyle getSmall(WebReaderActivity activity) {
        if (smallStyle == null || !(mContext instanceof WebReaderActivity)) {
            load(activity);
        }
        return smallStyle;
    }

    public static TextStyle getMedium(WebReaderActivity activity) {
        if (mediumStyle == null || !(mContext instanceof WebReaderActivity)) {
            load(activity);
        }
        return mediumStyle;
    }

    public static TextStyle getLarge(WebReaderActivity activity) {
        if (largeStyle == null || !(mContext instanceof WebReaderActivity)) {
            load(activity);
        }
        return largeStyle;
    }

    public static TextStyle getSmall(ReaderActivity activity) {
        if (smallStyle == null || !(mContext instanceof ReaderActivity)) {
            load(activity);
        }
        return smallStyle;
    }

    public static TextStyle getMedium(ReaderActivity activity) {
        if (mediumStyle == null || !(mContext instanceof ReaderActivity)) {
            load(activity);
        }
        return mediumStyle;
    }

    public static TextStyle getLarge(ReaderActivity activity) {
        if (largeStyle == null || !(mContext instanceof ReaderActivity)) {
            load(activity);
        }
        return largeStyle;
    }

    private static void loadFile(File file) throws UnsupportedEncodingException {
        String[] lines = new String(FileUtils.readBytes(file), "utf-8").split("\n");
        smallStyle = new TextStyle(0.5F);
        mediumStyle = new TextStyle(1.0F);
        largeStyle = new TextStyle(2.0F);
        apply(smallStyle, (String[]) copyOfRange(lines, 0, 7));
        apply(mediumStyle, (String[]) copyOfRange(lines, 7, 14));
        apply(largeStyle, (String[]) copyOfRange(lines, 14, 21));
        if (lines.length == 28) {
            extraLargeStyle = new TextStyle(3.0F);
            apply(extraLargeStyle, (String[]) copyOfRange(lines, 21, 28));
        } else {
            extraLargeStyle = largeStyle;
        }
    }

    public static TextStyle getExtraLarge(ReaderActivity activity) {
        if (extraLargeStyle == null || !(mContext instanceof ReaderActivity)) {
            load(activity);
        }
        return extraLargeStyle;
    }

    /**
     * ReaderActivity uses the _old.txt family; any other context, a null one included, uses .txt.
     */
    private static String getFileSuffix() {
        return mContext instanceof ReaderActivity ? "_old.txt" : ".txt";
    }
}
