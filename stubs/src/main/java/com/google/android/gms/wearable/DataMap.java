/*
 * Stand-in (see Wearable): typed values by key; an absent key reads as null, 0 or false.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;

public class DataMap {

    private final HashMap<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T absent) {
        // A key put with another type fails with ClassCastException in the typed getter here,
        // while Play services' DataMap returns the default.
        return values.containsKey(key) ? (T) values.get(key) : absent;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return get(key, null);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return get(key, 0L);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return get(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return get(key, false);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public Asset getAsset(String key) {
        return get(key, null);
    }

    public void putDataMap(String key, DataMap value) {
        values.put(key, value);
    }

    public DataMap getDataMap(String key) {
        return get(key, null);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        values.put(key, value);
    }

    public ArrayList<DataMap> getDataMapArrayList(String key) {
        return get(key, null);
    }
}
