/*
 * Keeps decoded cover bitmaps in one process-wide, size-limited memory cache that sits in front of
 * a directory of cover files, and offers static helpers for decoding and rounding corners.
 * getInstance must be called first: it creates the singleton, allocates the shared entry vector
 * and decodes the default cover, and findCached and put use that vector. loadFromDisk checks
 * memory first, then reads the file that getFileName names under AppStoragePaths.coverCacheDir,
 * decodes it and stores it. Entries are ordered least recently used first, so a hit moves its
 * entry to the end and an insertion at capacity recycles the first.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public class BitmapCache {

    /**
     * Decoded once in getInstance from the resource id that AppStoragePaths.getDefaultCoverResId
     * returns.
     */
    static Bitmap defaultBitmap = null;
    static BitmapCache instance = null;
    Context context;
    /**
     * Capacity of the entry vector; put evicts once it holds this many entries.
     */
    static int maxSize = 50;
    /**
     * Shared by all callers and ordered from least to most recently used; it stays null until
     * getInstance runs.
     */
    static Vector entries = null;
    static HashMap cacheMap = new HashMap();

    /**
     * mkdir creates only the last path element and does nothing if the directory already exists.
     */
    private BitmapCache(Context context1) {
        context = context1;
        File file = new File(AppStoragePaths.coverCacheDir);
        file.mkdir();
    }

    /**
     * Scans linearly by key, at most maxSize comparisons. On a hit the entry is moved to the end,
     * so eviction at index 0 removes the least recently used entry. A miss returns null.
     */
    private Bitmap findCached(String key) {
        Bitmap bitmap = null;
        for (int i = 0; i < entries.size(); i++) {
            if (!((CacheEntry)entries.elementAt(i)).key.equals(key))
                continue;
            CacheEntry cacheentry = (CacheEntry)entries.elementAt(i);
            // Removing and re-adding inside the loop works only because the loop breaks right
            // after.
            entries.remove(i);
            entries.add(cacheentry);
            bitmap = cacheentry.bitmap;
            break;
        }

        return bitmap;
    }

    /**
     * Decodes at the file's own size, as decodeFileScaled does with both dimensions 0.
     */
    public static Bitmap decodeFile(String path) {
        return decodeFileScaled(path, 0, 0);
    }

    /**
     * Appends at the end. When full, the first entry's bitmap is recycled before removal, so any
     * caller still holding that bitmap must not draw it afterwards. The key is not checked against
     * existing entries.
     */
    private void put(String key, Bitmap bitmap) {
        if (entries.size() < maxSize) {
            CacheEntry cacheentry = new CacheEntry(this);
            cacheentry.key = key;
            cacheentry.bitmap = bitmap;
            entries.add(cacheentry);
        } else {
            CacheEntry oldest = (CacheEntry)entries.firstElement();
            if (oldest.bitmap != null)
                oldest.bitmap.recycle();
            oldest.bitmap = null;
            entries.remove(0);
            CacheEntry newEntry = new CacheEntry(this);
            newEntry.key = key;
            newEntry.bitmap = bitmap;
            entries.add(newEntry);
        }
    }

    /**
     * Paints an opaque rounded rectangle with 6-pixel corner radii into a new ARGB_8888 bitmap of
     * the same size. It then draws the source with SRC_IN, so source pixels survive only inside
     * that mask. On any exception the unchanged source is returned, and the source is never
     * recycled.
     */
    public static Bitmap roundCorners(Bitmap source) {
        Bitmap result = source;
        int width;
        int height;

        try {
            width = source.getWidth();
            height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            Rect rect1 = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectf = new RectF(rect1);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff000000);
            canvas.drawRoundRect(rectf, 6F, 6F, paint);
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect1, rect, paint);
            result = output;
        } catch (Exception _ex) {
        }
        return result;
    }

    /**
     * True only when an active, available network reports TYPE_WIFI; "connectivity" is the
     * Context.CONNECTIVITY_SERVICE name.
     */
    private boolean isWifi() {
        boolean wifi = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable()) {
            int networkType = networkinfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI)
                wifi = true;
            else
                wifi = false;
        } else {
            wifi = false;
        }
        return wifi;
    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha; the finally block closes the stream even
     * when decoding throws.
     */
    public static Bitmap decodeRawResource(final Context context, int resId) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputstream = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(inputstream, null, options);
        } finally {
            try {
                inputstream.close();
            } catch (java.io.IOException _ex) {
            }
        }
    }

    /**
     * Returns null when the file is missing, cannot be decoded, or decoding runs out of memory. A
     * value of 0 for width or height leaves that dimension as decoded. ARGB_4444 uses 2 bytes per pixel.
     */
    public static Bitmap decodeFileScaled(String path, int width, int height) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists())
            try {
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight, without allocating pixels, so
                // bitmap stays null here.
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(path, options);
                if (width > 0)
                    options.outWidth = width;
                if (height > 0)
                    options.outHeight = height;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_4444;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(path, options);
                // Only a given dimension changes and aspect ratio is not kept. For example, width
                // 100 and height 0 on a 300x400 decode gives 100x400.
                if (bitmap != null && (width > 0 || height > 0)) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight(), true);
                    // createScaledBitmap can return its input when the size already matches;
                    // recycling it then would destroy the result.
                    if (scaled != bitmap)
                        bitmap.recycle();
                    bitmap = scaled;
                }
            } catch (OutOfMemoryError _ex) {
                bitmap = null;
            }
        return bitmap;
    }

    /**
     * Wi-Fi always allows loading; on other networks it is allowed unless the cloud settings
     * report sync suppressed.
     */
    private boolean canLoadOnline() {
        boolean allowed;
        if (isWifi()) {
            allowed = true;
        } else {
            boolean syncSuppressed = (new CloudSettingsManager(context)).isSyncSuppressed();
            if (syncSuppressed)
                allowed = false;
            else
                allowed = true;
        }
        return allowed;
    }

    /**
     * Later calls ignore their context argument; the first context is held by the singleton for
     * the life of the process.
     */
    public static BitmapCache getInstance(Context context1) {
        if (instance == null) {
            instance = new BitmapCache(context1);
            entries = new Vector(maxSize);
            defaultBitmap = decodeRawResource(context1, AppStoragePaths.getDefaultCoverResId());
        }
        return instance;
    }

    /**
     * When canLoadOnline is false the result is true without checking the disk. Otherwise it
     * reports whether getFileName(key), appended directly to coverCacheDir with no separator
     * added, exists.
     */
    public boolean isCached(String key) {
        boolean cached = true;
        if (canLoadOnline()) {
            boolean exists;
            if (new File((new StringBuilder(String.valueOf(AppStoragePaths.coverCacheDir))).append(getFileName(key)).toString()).exists())
                exists = true;
            else
                exists = false;
            cached = exists;
        }
        return cached;
    }

    /**
     * Synchronized on the instance so that concurrent loads do not interleave their changes to the
     * shared vector. A null key returns null. An undecodable file gives a null bitmap, which put
     * still stores as an entry.
     */
    public synchronized Bitmap loadFromDisk(String key) {
        Bitmap bitmap = null;

        if (key != null) {
            Bitmap cached = findCached(key);
            if (cached != null) {
                bitmap = cached;
            } else {
                File file = new File((new StringBuilder(String.valueOf(AppStoragePaths.coverCacheDir))).append(getFileName(key)).toString());
                if (file.exists())
                    try {
                        FileInputStream fileinputstream = new FileInputStream(file);
                        // The buffer is sized from available() and filled by a single read call.
                        byte bytes[] = new byte[fileinputstream.available()];
                        fileinputstream.read(bytes);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        fileinputstream.close();
                        put(key, bitmap);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } catch (OutOfMemoryError oom) {
                    	System.gc();
                    	ToastUtil.makeText(0x7f0a0270, Toast.LENGTH_SHORT).show();
                    	System.exit(0);
                    	android.os.Process.killProcess(android.os.Process.myPid());
                    }
            }
        }
        
        return bitmap;
    }

    public String getFileName(String key) {
        String fileName = null;
        if (key != null)
            if (key.startsWith("http://"))
                fileName = FileUtils.getMD5String(key);
            else
                fileName = key;
        return fileName;
    }




}
