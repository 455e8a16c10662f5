package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play services' DataEventBuffer.
 */
public final class g implements Iterable<f> {
    private final List<f> events;

    public g(List<f> events) {
        this.events = events;
    }

    @Override
    public Iterator<f> iterator() {
        // This stub has no release(), which Play services' buffer requires after use.
        return events.iterator();
    }
}
