package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ResultCallback.
 */
public interface j {
    void a(i result);
}
