package com.google.android.gms.wearable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;

/**
 * Stand-in for Play services' MessageApi over the in-process DataLayer.
 */
public final class l {

    /** addListener */
    public void a(com.google.android.gms.common.api.f client, final a listener) {
        DataLayer.addMessageListener(listener, (source, path, data) -> listener.a(new m(path, data, source)));
    }

    /** removeListener */
    public void b(com.google.android.gms.common.api.f client, a listener) {
        DataLayer.removeMessageListener(listener);
    }

    /** sendMessage: delivered to the peer's handler, unsuccessful for an unknown node */
    public PendingResult<b> a(com.google.android.gms.common.api.f client, String nodeId, String path, byte[] data) {
        final Status status = new Status(DataLayer.sendToPeer(nodeId, path, data));
        return new PendingResult<>(() -> () -> status);
    }

    /** MessageListener */
    public interface a {
        void a(m messageEvent);
    }

    /** SendMessageResult */
    public interface b extends i {
        Status a();
    }
}
