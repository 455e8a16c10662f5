package com.google.android.gms.b;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.j;

import java.util.List;

/**
 * Stand-in for Play services' converter between a DataMap and its protocol message. The app's
 * maps hold booleans only, so no asset is taken out of them.
 */
public final class ag {

    public static ai.Entry[] a(j dataMap, List<Asset> assets) {
        ai.Entry[] entries = new ai.Entry[dataMap.keySet().size()];
        int index = 0;
        for (String key : dataMap.keySet()) {
            entries[index++] = new ai.Entry(key, dataMap.b(key));
        }
        return entries;
    }

    public static j a(ai message) {
        j dataMap = new j();
        for (ai.Entry entry : message.a) {
            dataMap.a(entry.key, entry.value);
        }
        return dataMap;
    }
}
