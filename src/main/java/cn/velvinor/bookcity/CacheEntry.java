/*
 * A key and bitmap pair stored in BitmapCache's entry vector, holding its owning cache.
 */
package cn.velvinor.bookcity;

import android.graphics.Bitmap;

class CacheEntry {

    Bitmap bitmap;
    String key;
    final BitmapCache cache;

    CacheEntry(BitmapCache bitmapcache) {
        cache = bitmapcache;
    }
}
