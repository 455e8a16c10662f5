package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play services' DataMap, with the boolean entries that the app puts and reads.
 */
public final class j {
    private final Map<String, Boolean> entries = new LinkedHashMap<>();

    /** putBoolean */
    public void a(String key, boolean value) {
        entries.put(key, value);
    }

    /** getBoolean: false when absent */
    public boolean b(String key) {
        Boolean value = entries.get(key);
        return value != null && value;
    }

    public Set<String> keySet() {
        return entries.keySet();
    }
}
