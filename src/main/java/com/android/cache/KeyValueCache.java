package com.android.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory map that keeps at most capacity entries, dropping the least recently used.
 */
public class KeyValueCache<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public KeyValueCache(int capacity) {
        // With access order true, a get moves its entry to the end, so the eldest entry is the
        // least recently used.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Runs after each put. With capacity 2, a third key drops the eldest. With capacity 0,
        // each entry is dropped right after its put.
        return size() > capacity;
    }
}
