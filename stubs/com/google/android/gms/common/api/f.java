package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Play services' GoogleApiClient over the in-process Wear data layer
 * (com.google.android.gms.wearable.DataLayer), which is always there: b() connects and reports it
 * on the main thread, c() connects at once.
 */
public class f {
    private static final AtomicInteger connectedClients = new AtomicInteger();
    private final List<b> connectionCallbacks;
    private volatile boolean connected;

    private f(List<b> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /** connect */
    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connected) {
                connected = true;
                connectedClients.incrementAndGet();
                for (b callback : connectionCallbacks) {
                    callback.a(null);
                }
            }
        });
    }

    /** blockingConnect */
    public void c() {
        if (!connected) {
            connected = true;
            connectedClients.incrementAndGet();
        }
    }

    /** disconnect */
    public void d() {
        if (connected) {
            connected = false;
            connectedClients.decrementAndGet();
        }
    }

    /** How many clients in this process hold a connection now, for a run or test to read. */
    public static int connectedClients() {
        return connectedClients.get();
    }

    /** isConnected */
    public boolean e() {
        return connected;
    }

    /** ConnectionCallbacks */
    public interface b {
        void a(Bundle connectionHint);

        void b_(int cause);
    }

    /** OnConnectionFailedListener */
    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** Builder */
    public static final class a {
        private final List<b> connectionCallbacks = new ArrayList<>();

        public a(Context context) {
        }

        public a a(Api api) {
            return this;
        }

        public a a(b callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public a a(c listener) {
            return this;
        }

        public f a() {
            return new f(connectionCallbacks);
        }
    }
}
