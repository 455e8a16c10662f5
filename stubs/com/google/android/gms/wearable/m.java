package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' MessageEvent: a message that reached this device.
 */
public final class m {
    private final String path;
    private final byte[] data;
    private final String sourceNodeId;

    public m(String path, byte[] data, String sourceNodeId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    /** getPath */
    public String a() {
        return path;
    }

    /** getData */
    public byte[] b() {
        return data;
    }

    /** getSourceNodeId */
    public String c() {
        return sourceNodeId;
    }
}
