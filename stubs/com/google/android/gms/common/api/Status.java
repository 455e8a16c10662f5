package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status: whether a call on the data layer succeeded.
 */
public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean b() {
        return success;
    }

    @Override
    public String toString() {
        return success ? "Status{SUCCESS}" : "Status{FAILED}";
    }
}
