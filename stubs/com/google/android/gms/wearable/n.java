package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' Node: a device of the data layer.
 */
public final class n {
    private final String id;
    private final boolean nearby;

    public n(String id, boolean nearby) {
        this.id = id;
        this.nearby = nearby;
    }

    /** getId */
    public String a() {
        return id;
    }

    /** isNearby */
    public boolean b() {
        return nearby;
    }

    @Override
    public String toString() {
        return "Node{" + id + (nearby ? ", nearby}" : "}");
    }
}
