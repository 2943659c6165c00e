package com.zendato.email.lite.blue.html;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps keys to int values and keeps a reverse index from value to key.
 */
class MapValueStore implements ValueStore {
    private Map values = new HashMap();
    private SparseArray log = new SparseArray();

    /**
     * Stores the specified value.
     *
     * @param key   Key.
     * @param value Value.
     */
    @Override
    public final void putValue(String key, int value) {
        // The maps are raw, so values are boxed here and getValue casts them back to Integer.
        values.put(key, new Integer(value));
        log.put(value, key);
    }

    /**
     * Retrieves the specified value.
     *
     * @param key Key.
     * @return Value, or -1 if the key is unknown.
     */
    @Override
    public final int getValue(String key) {
        Object value = values.get(key);
        // A stored -1 cannot be told apart from a missing key.
        return value == null ? -1 : ((Integer) value).intValue();
    }

    /**
     * Retrieves the key stored for the specified value, or null.
     */
    @Override
    public final String getKey(int value) {
        return (String) log.get(value);
    }
}
