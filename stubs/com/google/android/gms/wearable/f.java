package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' DataEvent: type 1 is a changed item, 2 a deleted one.
 */
public final class f {
    private final int type;
    private final h item;

    public f(int type, h item) {
        this.type = type;
        this.item = item;
    }

    /** getDataItem */
    public h b() {
        return item;
    }

    /** getType */
    public int c() {
        return type;
    }
}
