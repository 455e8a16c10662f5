package com.google.android.gms.b;

/**
 * Stand-in for Play services' data-map protocol message: the map's entries.
 */
public final class ai {
    public Entry[] a;

    public static final class Entry {
        final String key;
        final boolean value;

        Entry(String key, boolean value) {
            this.key = key;
            this.value = value;
        }
    }
}
