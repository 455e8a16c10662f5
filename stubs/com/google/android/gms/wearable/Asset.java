package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' Asset. The boolean data maps that the app puts carry none.
 */
public final class Asset {
}
