package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' DataApi: the items that this device puts are kept in the
 * in-process DataLayer, where a run or test reads them.
 */
public final class DataApi {

    /** putDataItem */
    public void a(com.google.android.gms.common.api.f client, q request) {
        DataLayer.putDataItem(request.path, request.b);
    }
}
