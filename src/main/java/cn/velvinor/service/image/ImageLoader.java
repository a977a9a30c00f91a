/*
 * Decodes image files into bitmaps and drawables sized for the screen, and keeps a two-level
 * drawable cache. Decoding first reads only the image bounds, derives a sample size from a pixel
 * cap, then decodes and rescales. The cache pairs an access-ordered map capped at 32 entries with
 * a concurrent map of soft references, which LruDrawableMap fills as it evicts; removeCache clears
 * a key from either level. getInstance supplies one shared instance built from the application
 * context.
 */
package cn.velvinor.service.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.user.UserSession;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
    /**
     * Access-ordered, so each read moves an entry to the newest end and the least recently used
     * entry is evicted first; removeCache locks on this map.
     */
    private static HashMap memoryCache = new LruDrawableMap(16, 0.75F, true);
    public static ImageLoader instance = null;
    /**
     * Holds SoftReference values for drawables evicted from memoryCache, which the garbage
     * collector may clear under memory pressure.
     */
    static ConcurrentHashMap softCache = new ConcurrentHashMap(16);
    private Context mContext;
    private final int maxPixels = 196608;
    private Resources resources = null;

    public ImageLoader() {
        this.mContext = ReadingJoyApp.iydSysApp;
        this.resources = this.mContext.getResources();
    }

    /**
     * Rounds the raw sample size up to a power of two when it is 8 or less, and up to a multiple
     * of 8 above that: 3 becomes 4, 8 stays 8, and 10 becomes 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int k = computeSampleSize(options, minSideLength, maxNumOfPixels);
        if (k <= 8) {
            // round up to the next power of two
            int j = 1;
            while (j < k) {
                j <<= 1;
            }
            return j;
        }
        return 8 * ((k + 7) / 8);
    }

    /**
     * Finds the smallest whole factor that keeps width*height/factor² within maxNumOfPixels, with
     * -1 turning either limit off. Example: 1024x768 with a cap of 196608 gives
     * ceil(sqrt(786432/196608)) = 2; with no side limit the upper bound is 128, so 2 is returned.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        }
        int upperBound;
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(width / minSideLength),
                    Math.floor(height / minSideLength));
        }
        // When a side limit is given and allows at least the pixel-based factor, the side-based
        // factor wins; when the side bound is below the pixel bound, the pixel bound is returned.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                lowerBound = 1;
            } else if (minSideLength != -1) {
                lowerBound = upperBound;
            }
        }
        return lowerBound;
    }

    public static String getFileName(String url) {
        if (url == null)
            return null;
        if (url.startsWith("http://"))
            return FileUtils.getMD5String(url);
        return url;
    }

    public static void removeCache(String key) {
        if (memoryCache == null)
            return;
        // A key found in memoryCache is removed there, and the soft cache is then not checked.
        synchronized (memoryCache) {
            if (memoryCache.get(key) != null) {
                memoryCache.remove(key);
                return;
            }
        }
        if (softCache.get(key) != null)
            softCache.remove(key);
    }

    public static String toDrawableUri(String name) {
        if ((name == null) || (name.equals("")))
            return null;
        return "drawable://"
                + ReadingJoyApp.iydSysApp.getResources().getIdentifier(
                        name, "drawable",
                        ReadingJoyApp.iydSysApp.getPackageName());
    }

    /**
     * Created on the first call and reused afterwards; the constructor needs
     * ReadingJoyApp.iydSysApp to be non-null.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Decodes in two passes: the first reads only the bounds to choose a sample size under the
     * 196608-pixel cap, and the second decodes the sampled bitmap.
     */
    public Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics displayMetrics = this.mContext.getResources()
                .getDisplayMetrics();
        options.inSampleSize = calculateInSampleSize(options, -1,
                196608);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
            // Files ending in .9.png keep their sampled size; others are scaled by density/1.5, so
            // density 3.0 doubles the bitmap and density 1.5 leaves it as is.
            if (!path.endsWith(".9.png")) {
                float scale = (float) (displayMetrics.density / 1.5D);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                if (bitmap != null) {
                    bitmap = Bitmap.createBitmap(bitmap, 0,
                            0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix,
                            true);
                }
            }
        } catch (OutOfMemoryError e) {
            // If memory runs out during decoding, null is returned; if it runs out while scaling,
            // the sampled but unscaled bitmap is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the file does not exist or decoding throws an Exception.
     */
    public Drawable loadDrawable(String path) {
        BitmapDrawable drawable = null;
        if (new File(path).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = UserSession.getScreenWidth();
                float ratio = (float) options.outWidth / options.outHeight;
                // Height keeps the aspect ratio at screen width: a 1000x500 image on a 720-wide
                // screen gives ratio 2.0 and height 360. A ratio of zero or below falls back to a
                // square.
                int height = (int) (ratio > 0.0F ? width / ratio : width);
                // The cap is the target area, 720*360 = 259200 in that example, so
                // ceil(sqrt(500000/259200)) gives a sample size of 2 and a 500x250 decode, later
                // scaled to 720x360.
                options.inSampleSize = computeSampleSize(options, -1, width * height);
                options.outHeight = height;
                options.outWidth = width;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // A null decode still yields a BitmapDrawable, which wraps a null bitmap.
                drawable = new BitmapDrawable(this.resources, bitmap != null
                        ? Bitmap.createScaledBitmap(bitmap, width, height, true) : null);
            } catch (Exception e) {
                // an unreadable file yields no drawable
            }
        }
        return drawable;
    }
}
