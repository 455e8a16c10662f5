/*
 * Sends the phone's battery state to one watch node as a message, then stops. onCreate registers a
 * screen on/off receiver and asks the capability client for nodes offering phone_battery_wear_app.
 * When that answer arrives, a node id is picked and a battery-change receiver is registered.
 * ACTION_BATTERY_CHANGED is sticky, so its first broadcast comes right after registration; it
 * sends the encoded state and calls stopSelf. onDestroy unregisters whichever receivers were
 * registered.
 */
package com.torvelor.phonebatterylevel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Display;

import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;
import com.torvelor.phonebatterylevel.datalayer.NodeIds;

import lib.services.device.api.tasks.SuccessListener;
import lib.services.device.api.wear.CapabilityResult;
import lib.services.device.api.wear.WearClients;

public class MonitorBatteryLevelService2 extends Service {
    /**
     * Assigned in the capability callback just before the battery receiver is registered.
     */
    public String nodeId;
    /**
     * Mirrors the last screen on/off broadcast and starts false.
     */
    public boolean screenOff;

    public boolean batteryReceiverRegistered = false;
    public boolean screenReceiverRegistered = false;
    /**
     * Set first in onDestroy and read by the capability callback, which can run after destruction.
     */
    public boolean destroyed = false;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read from the broadcast intent itself, and one message is followed by
            // stopSelf.
            WearClients.messageClient(context).sendMessage(nodeId, "/wear_activity/battery_level_response", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(intent)));
            stopSelf();
        }
    };

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOff = false;
            }
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // With START_STICKY, a killed service is recreated, so onCreate runs again and restarts
        // the node lookup.
        return START_STICKY;
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(Context context) {
        // On API 20+ the screen counts as on if any display is in a state other than STATE_OFF;
        // for example, a display in STATE_DOZE counts as on. With no displays the result is false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            // API 20+
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            return screenOn;
        } else {
            // API <20
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Older releases have only the deprecated PowerManager check, which is why the
            // deprecation warning is suppressed.
            return pm.isScreenOn();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The success listener runs later on, possibly after onDestroy; the capability filter
        // argument 1 is passed as is.
        WearClients.capabilityClient(this).findCapability("phone_battery_wear_app", 1).addSuccessListener(new SuccessListener() {
            @Override
            public void onSuccess(Object o) {
                // A service destroyed before the answer came registers nothing.
                if (destroyed) {
                    return;
                }
                CapabilityResult capabilityInfo = (CapabilityResult) o;
                nodeId = NodeIds.pickNodeId(capabilityInfo.getNodes());

                // The battery receiver is registered only once a node id exists, so its first
                // broadcast has a target.
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                batteryReceiverRegistered = true;

            }
        });

        IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // The screen receiver is registered right away, without waiting for the capability lookup.
        registerReceiver(screenReceiver, screenOnOffFilter);

        screenReceiverRegistered = true;

    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // The flags skip unregistering a receiver that was never registered, which would throw
        // IllegalArgumentException.
        if (batteryReceiverRegistered) {
            unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }

        if (screenReceiverRegistered) {
            unregisterReceiver(screenReceiver);
            screenReceiverRegistered = false;
        }

        super.onDestroy();
    }
}
