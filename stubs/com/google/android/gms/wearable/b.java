package com.google.android.gms.wearable;

import java.util.Set;

/**
 * Stand-in for Play services' CapabilityInfo: a capability and the nodes that hold it.
 */
public final class b {
    private final String name;
    private final Set<n> nodes;

    public b(String name, Set<n> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    /** getName */
    public String a() {
        return name;
    }

    /** getNodes */
    public Set<n> b() {
        return nodes;
    }

    @Override
    public String toString() {
        return "CapabilityInfo{" + name + ", " + nodes + "}";
    }
}
