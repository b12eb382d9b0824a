package cache;

import android.util.LruCache;

/**
 * A size-bounded in-memory cache: android.util.LruCache with raw keys and values. Subclasses
 * override sizeOf and entryRemoved.
 */
public class MemoryCache extends LruCache {

    /**
     * maxSize is in the units sizeOf returns; without an override each entry counts as 1.
     */
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
