package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Result: what a PendingResult hands to its callback.
 */
public interface i {
}
