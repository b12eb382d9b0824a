/*
 * Keeps one shared in-memory cache of RefCountedBitmapDrawable objects keyed by string, with a
 * budget of 6 * 1024 * 1024 measured in each bitmap's byte count. getInstance builds the instance
 * and its cache together on the first call. put sets a drawable's in-use flag as it enters the
 * cache, and the removal callback clears that flag as it leaves, so the flag follows cache
 * membership.
 */
package app.map;

import cache.MemoryCache;

public class BitmapCache {

    private static BitmapCache instance;
    /**
     * Created only by createCache, which getInstance calls right after construction, so get, put
     * and clear assume getInstance was used to obtain the object.
     */
    private MemoryCache cache;

    public static BitmapCache getInstance() {

        if (instance == null) {
            instance = new BitmapCache();
            instance.createCache();
        }

        return instance;
    }

    private void createCache() {

        cache = new MemoryCache(6 * 1024 * 1024) { // 6 mb

            @Override
            protected void entryRemoved (boolean evicted, Object key_object, Object oldValue_object, Object newValue_object) {
                String key = (String) key_object;
                RefCountedBitmapDrawable oldValue = (RefCountedBitmapDrawable) oldValue_object;
                RefCountedBitmapDrawable newValue = (RefCountedBitmapDrawable) newValue_object;
                releaseEvicted(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf (Object key_object, Object bitmap_object) {
                String key = (String) key_object;
                RefCountedBitmapDrawable bitmap = (RefCountedBitmapDrawable) bitmap_object;
                // Each entry's weight is its bitmap's byte count, so the 6 MB budget is a byte
                // budget rather than an entry count.
                return bitmapSize(key, bitmap);
            }

            protected void releaseEvicted(boolean evicted, String key, RefCountedBitmapDrawable oldValue, RefCountedBitmapDrawable newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Clears the flag that put set, once the cache reports the entry gone; the old
                // value is passed to super first.
                oldValue.setInUse(false);
            }

            protected int bitmapSize(String key, RefCountedBitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public void put(String key, RefCountedBitmapDrawable bitmap) {

        try {
            // A key that is already cached is left alone: the new drawable is neither stored nor
            // flagged as in use, so the caller keeps responsibility for it.
            if (get(key) == null) {
                // The flag is set before insertion so the entry is already marked when the cache
                // holds it.
                bitmap.setInUse(true);
                cache.put(key, bitmap);
            }
        } catch (Exception e) {
        }
    }

    public void clear() {

        try {
            // Any exception here is swallowed, so callers get no signal if clearing fails.
            cache.evictAll();
        } catch (Exception e) {
        }
    }

    public RefCountedBitmapDrawable get(String key) {
        return (RefCountedBitmapDrawable) cache.get(key);
    }
}
