package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' Wearable entry point: its API and the data, capability, message
 * and node APIs, all over the in-process DataLayer.
 */
public final class r {
    public static final Api f = new Api();
    public static final DataApi a = new DataApi();
    public static final a b = new a();
    public static final l c = new l();
    public static final o d = new o();

    private r() {
    }
}
