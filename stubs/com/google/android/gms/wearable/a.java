/*
 * Maps each capability call onto the in-process DataLayer and ignores every client argument,
 * unlike Play services, which needs a connected client.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;

/**
 * Stand-in for Play services' CapabilityApi over the in-process DataLayer.
 */
public final class a {

    /** addCapabilityListener */
    public void a(com.google.android.gms.common.api.f client, final b listener, String capability) {
        DataLayer.addCapabilityListener(listener, capability, listener::a);
    }

    /** removeCapabilityListener */
    public void b(com.google.android.gms.common.api.f client, b listener, String capability) {
        // The capability argument is ignored, unlike Play services, which removes the listener
        // only for the given capability.
        DataLayer.removeCapabilityListener(listener);
    }

    /** getCapability: the nodes that hold it when the result is due */
    public PendingResult<c> a(com.google.android.gms.common.api.f client, final String capability) {
        return new PendingResult<>(() -> new c() {
            private final com.google.android.gms.wearable.b info =
                    new com.google.android.gms.wearable.b(capability, DataLayer.nodesWith(capability));

            @Override
            public Status a() {
                // This stub always reports success, whereas Play services can return a failed
                // status.
                return new Status(true);
            }

            @Override
            public com.google.android.gms.wearable.b b() {
                return info;
            }

            @Override
            public String toString() {
                return info.toString();
            }
        });
    }

    /** addLocalCapability */
    public void b(com.google.android.gms.common.api.f client, String capability) {
        DataLayer.setLocalCapability(capability, true);
    }

    /** removeLocalCapability */
    public void c(com.google.android.gms.common.api.f client, String capability) {
        DataLayer.setLocalCapability(capability, false);
    }

    /** CapabilityListener */
    public interface b {
        void a(com.google.android.gms.wearable.b capabilityInfo);
    }

    /** GetCapabilityResult */
    public interface c extends i {
        Status a();

        com.google.android.gms.wearable.b b();
    }
}
