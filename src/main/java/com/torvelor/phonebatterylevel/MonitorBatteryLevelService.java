/*
 * Keeps the watch's battery complications in step with the battery level for as long as this
 * started service runs. onCreate registers a battery receiver and a screen on/off receiver, and
 * onDestroy unregisters them, so both live as long as the service. Each battery broadcast is
 * compared with the static lastBatteryLevel, and only a changed level sends a request to refresh
 * every complication of WearAndPhoneBatteryLevelProviderService. onBind returns null, so the
 * service can be started but not bound.
 */
package com.torvelor.phonebatterylevel;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.torvelor.phonebatterylevel.provider.WearAndPhoneBatteryLevelProviderService;

public class MonitorBatteryLevelService extends Service {

        public boolean screenOff;

        /**
         * This field is separate from MonitorBatteryLevelJobService.lastBatteryLevel, so each
         * class tracks changes on its own. Its -1 start equals the missing-extra default, so a
         * broadcast without EXTRA_LEVEL sends nothing.
         */
        public static int lastBatteryLevel = -1;

        @Override
        public IBinder onBind(Intent intent) {
                return null;
        }


        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

                return START_STICKY;
        }

        public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                         int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        // A level of 63 after 64 sends one request; a second 63 sends none.
                        if (batteryLevel != lastBatteryLevel) {
                                lastBatteryLevel = batteryLevel;
                                ComponentName batteryLevelComponentName = new ComponentName(getApplicationContext(), WearAndPhoneBatteryLevelProviderService.class);
                                Context appContext = getApplicationContext();
                                if (appContext == null) {
                                        throw new IllegalArgumentException("Context cannot be null");
                                }
                                // Ask the watch to refresh all complications of the battery level provider
                                Intent requestUpdateIntent = new Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE_ALL");
                                // Delivery is limited to receivers in the named package. The
                                // extras carry the provider component and a PendingIntent.
                                requestUpdateIntent.setPackage("com.google.android.wearable.app");
                                requestUpdateIntent.putExtra(
                                        "android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT",
                                        batteryLevelComponentName);
                                requestUpdateIntent.putExtra(
                                        "android.support.wearable.complications.EXTRA_PENDING_INTENT",
                                        PendingIntent.getActivity(appContext, 0, new Intent(""), 0));
                                appContext.sendBroadcast(requestUpdateIntent);
                        }
                }
        };

        public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                screenOff = true;
                        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                                screenOff = false;
                        }
                }

        };

        @Override
        public void onCreate() {
                super.onCreate();
                // ACTION_BATTERY_CHANGED is sticky, so this registration delivers the current
                // level right away, and a first level other than -1 sends a request.
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenReceiver, screenStateFilter);
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                // Both receivers are registered in onCreate, which precedes onDestroy in a
                // service's lifecycle, so each unregister has a matching registration.
                unregisterReceiver(batteryReceiver);
                unregisterReceiver(screenReceiver);
        }

}
