package com.android.util;

import com.android.cache.KeyValueCache;

/**
 * A KeyValueCache of any keys and values, bounded by its capacity.
 */
public class SizedCache extends KeyValueCache<Object, Object> {
    /**
     * The capacity passes unchanged to KeyValueCache, which applies the bound.
     */
    public SizedCache(int capacity) {
        super(capacity);
    }
}
