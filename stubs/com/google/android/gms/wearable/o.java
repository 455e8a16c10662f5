package com.google.android.gms.wearable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.i;

import java.util.List;

/**
 * Stand-in for Play services' NodeApi over the in-process DataLayer.
 */
public final class o {

    /** addListener */
    public void a(com.google.android.gms.common.api.f client, b listener) {
        DataLayer.addNodeListener(listener);
    }

    /** removeListener */
    public void b(com.google.android.gms.common.api.f client, b listener) {
        DataLayer.removeNodeListener(listener);
    }

    /** getConnectedNodes */
    public PendingResult<a> a(com.google.android.gms.common.api.f client) {
        return new PendingResult<>(() -> {
            final List<n> nodes = DataLayer.connectedNodes();
            return () -> nodes;
        });
    }

    /** GetConnectedNodesResult */
    public interface a extends i {
        List<n> b();
    }

    /** NodeListener: a peer connected, a peer disconnected */
    public interface b {
        void a();

        void b();
    }
}
