package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Play services' WearableListenerService: while created it is registered with the
 * in-process DataLayer, which hands it the messages, data events and capability changes that
 * reach this device.
 */
public class s extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DataLayer.register(this);
    }

    @Override
    public void onDestroy() {
        DataLayer.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** onDataChanged */
    public void a(g events) {
    }

    /** onMessageReceived */
    public void a(m event) {
    }

    /** onCapabilityChanged */
    public void a(b capabilityInfo) {
    }
}
