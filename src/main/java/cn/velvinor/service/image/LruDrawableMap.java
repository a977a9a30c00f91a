/*
 * Drawable map for the memory cache that holds at most 32 entries and moves each overflow entry
 * into ImageLoader's soft-reference cache.
 */
package cn.velvinor.service.image;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruDrawableMap extends LinkedHashMap<String, Drawable> {
    LruDrawableMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
        boolean evictEldest = false;
        // entries beyond 32 move to the soft-reference cache
        if (size() > 32) {
            ImageLoader.softCache.put(eldest.getKey(),
                    new SoftReference<>(eldest.getValue()));
            evictEldest = true;
        }
        return evictEldest;
    }
}
