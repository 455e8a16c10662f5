package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult. The in-process data layer (DataLayer) never fails
 * a connection, so none is ever made.
 */
public final class a_2 {
}
