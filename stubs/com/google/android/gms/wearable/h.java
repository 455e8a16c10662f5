package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Play services' DataItem: its wear:// address and encoded data map.
 */
public final class h {
    private final Uri uri;
    private final byte[] data;

    public h(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    /** getUri */
    public Uri b() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }
}
