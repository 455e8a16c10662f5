package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' PutDataMapRequest: a request with the data map to encode into it.
 */
public final class p {
    public final q a;
    public final j b = new j();

    public p(q request) {
        a = request;
    }
}
