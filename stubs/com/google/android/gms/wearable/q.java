package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Play services' PutDataRequest: a path, its encoded data map and its assets.
 */
public final class q {
    final String path;
    final Map<String, Asset> assets = new LinkedHashMap<>();
    /** the encoded data */
    public byte[] b;
    /** sync deadline in milliseconds: 0 sends at once */
    public long c;

    private q(String path) {
        this.path = path;
    }

    /** create */
    public static q a(String path) {
        return new q(path);
    }

    /** putAsset */
    public void a(String key, Asset asset) {
        assets.put(key, asset);
    }
}
