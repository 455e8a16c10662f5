package com.google.android.gms.wearable;

import com.google.android.gms.b.ag;
import com.google.android.gms.b.ay;

/**
 * Stand-in for Play services' DataMapItem: the data map decoded from a data item.
 */
public final class k {
    public final j a;

    public k(h item) {
        a = ag.a(ay.a(item.getData()));
    }
}
