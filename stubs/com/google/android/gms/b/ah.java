package com.google.android.gms.b;

import com.google.android.gms.wearable.Asset;

import java.util.List;

/**
 * Stand-in for Play services' pair of a data-map message and the assets taken out of the map.
 */
public final class ah {
    public final ai a;
    public final List<Asset> b;

    public ah(ai message, List<Asset> assets) {
        a = message;
        b = assets;
    }
}
