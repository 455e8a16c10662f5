/*
 * A listener service that handles four kinds of input. A changed data item at
 * /phone_listener_service/charged posts or clears a fully charged notification, according to user
 * preferences. A battery level or complications request is answered with this device's battery as
 * five ints on a matching response path. A general response is written to shared preferences and
 * forwarded to WatchBatteryWidgetProvider, and a battery level response is kept in a static field
 * for getLastPhoneBatteryDetails. A call to a(capabilityInfo) starts or stops the widget alarm and
 * asks the widgets to refresh.
 */
package com.torvelor.phonebatterylevel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.a.z;

import com.google.android.gms.wearable.f;
import com.google.android.gms.wearable.g;
import com.google.android.gms.wearable.h;
import com.google.android.gms.wearable.k;
import com.google.android.gms.wearable.m;
import com.google.android.gms.wearable.r;
import com.google.android.gms.wearable.s;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;
import com.torvelor.phonebatterylevel.datalayer.ProtocolConstants;

import java.util.Iterator;

public class WearListenerService extends s {
    /**
     * The phone's battery ints that the watch last received, or null until one came.
     */
    private static volatile int[] lastPhoneBatteryDetails = null;

    /**
     * Returns the stored array itself, not a copy, so every caller shares it.
     */
    public static int[] getLastPhoneBatteryDetails() {
        return lastPhoneBatteryDetails;
    }

    @Override // com.google.android.gms.wearable.s, android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // com.google.android.gms.wearable.s, android.app.Service
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // com.google.android.gms.wearable.s
    public final void a(g events) {
        super.a(events);

        Iterator it = events.iterator();
        while (it.hasNext()) {
            f event = (f) it.next();
            // type 1: the data item was changed
            if (event.c() == 1) {
                h dataItem = event.b();

                String path = dataItem.b().getPath();

                // compareTo equal to zero matches the exact path, the same as equals.
                if (path.compareTo("/phone_listener_service/charged")==0){
                    if (dataItem == null) {
                        throw new IllegalStateException("provided dataItem is null");
                    }
                    // The flag is the boolean stored under the key is_charged_watch in the item.
                    boolean isFullyCharged = new k(dataItem).a.b("is_charged_watch");

                    if (isFullyCharged) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                        // Defaults to true, so notifications show until the user turns them off.
                        boolean showNotification = sharedPreferences.getBoolean("notifications_watch", true);
                        if (showNotification) {
                            // Clears the earlier notification under the same id before the new one
                            // is posted.
                            cancelNotification();
                            Context context = getApplicationContext();

                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            // Without a chosen ringtone the system's default notification sound plays.
                            String ringtonePath = sharedPref.getString("notifications_watch_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                            boolean enableVibration = sharedPref.getBoolean("notifications_watch_vibrate", true);
                            // cancelNotification uses the same ProtocolConstants.version id, so
                            // the two must stay in step for a cancel to hit the posted
                            // notification.
                            int notificationId = ProtocolConstants.version;

                            String notificationText = "Fully Charged";
                            String notificationTitle = "Watch Battery";


                            int smallIcon = R.drawable.ic_notif_watch_short;

                            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes
                            // its extras instead of making another one.
                            PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 1001,
                                    new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                            z.c builder =
                                    new z.c(context, (byte) 0)
                                            .a(smallIcon)
                                            .a(notificationTitle)
                                            .b(notificationText)
                                            .a();

                            builder.B = getResources().getColor(R.color.colorPrimary);

                            builder.d = activityPendingIntent;
                            builder.w = true;

                            builder.C = Notification.VISIBILITY_PUBLIC;
                            Uri sound = Uri.parse(ringtonePath);
                            builder.M.sound = sound;
                            builder.M.audioStreamType = Notification.STREAM_DEFAULT;
                            // With vibration off, defaults is left as the builder set it.
                            if (enableVibration){
                                builder.M.defaults = Notification.DEFAULT_VIBRATE;
                            }

                            Notification notif = builder.b();

                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // Without a NotificationManager, nothing is posted.
                            if (mNotificationManager != null) {
                                mNotificationManager.notify(notificationId, notif);
                            }
                        }
                    } else {
                        // A false flag clears any fully charged notification still showing.
                        cancelNotification();
                    }
                }
            }
        }
    }

    private void cancelNotification(){
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            mNotificationManager.cancel(ProtocolConstants.version);
        }
    }

    @Override // com.google.android.gms.wearable.s
    public final void a(m event) {
        super.a(event);

        // The path from a() chooses the branch: requests get a reply, a general response goes to
        // the widget, and a battery level response is stored.
        String path = event.a();

        if (path.equals("/phone_listener_service/battery_level_request") || path.equals("/phone_listener_service/complications_request")) {

            // A null receiver registers nothing and only returns the last battery broadcast; if
            // that is null, no reply is sent.
            Intent batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                final int[] batteryStats = new int[5];

                // The level is scaled to percent and truncated: level 128 with scale 255 gives
                // 0.502 × 100 = 50.2, stored as 50.
                int batteryLevel = (int) (((float) batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)) * 100.0f);

                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging too, so indexes 1 and 4 are both 1 when full.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                boolean isFullyCharged = status == BatteryManager.BATTERY_STATUS_FULL;

                int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Only USB and AC set a flag; any other plug value leaves indexes 2 and 3 at 0.
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                // Layout: 0 level, 1 charging, 2 USB, 3 AC, 4 full. WatchBatteryWidgetProvider
                // reads indexes 0, 1 and 4 of this same layout.
                batteryStats[0] = batteryLevel;
                batteryStats[1] = (isCharging ? 1 : 0);

                batteryStats[2] = (usbCharge ? 1 : 0);
                batteryStats[3] = (acCharge ? 1 : 0);
                batteryStats[4] = (isFullyCharged ? 1 : 0);

                // The reply goes to the node id returned by c().
                String fromNodeId = event.c();

                // A client is built for each request, and d() is called on it right after the
                // send, so none is kept between requests.
                com.google.android.gms.common.api.f googleApiClient =
                        new com.google.android.gms.common.api.f.a(this)
                                .a(r.f)
                                .a();

                googleApiClient.c();


                final byte[] data = IntByteConverter.toByteArray(batteryStats);
                // Battery level requests are answered on /wear_activity/battery_level_response,
                // and complications requests on /complications_service/complications_response.
                if (event.a().equals("/phone_listener_service/battery_level_request"))
                    r.c.a(googleApiClient, fromNodeId, "/wear_activity/battery_level_response", data);
                else
                    r.c.a(googleApiClient, fromNodeId, "/complications_service/complications_response", data);

                googleApiClient.d();
            }
        }

        else if (path.equals("/phone_listener_service/general_response")) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, WatchBatteryWidgetProvider.class);
            intent.setAction(WatchBatteryWidgetProvider.WIDGET_UPDATE_WITH_STATS);
            // Decoded with the converter whose toByteArray encodes the replies above.
            int[] batteryStats = IntByteConverter.toIntArray(event.b());
            intent.putExtra(WatchBatteryWidgetProvider.WIDGET_EXTRA_BATTERY_STATS, batteryStats);
            // The quick-settings tile draws from these.
            getSharedPreferences("PrefsBatStats", MODE_PRIVATE).edit().putBoolean("watch_connected", true)
                    .putInt("watch_battery_level", batteryStats[0]).putBoolean("watch_is_charging", batteryStats[1] > 0).apply();

            // This explicit broadcast makes WatchBatteryWidgetProvider draw these stats without
            // connecting; the preferences are applied before it is sent.
            sendBroadcast(intent);

        }

        else if (path.equals("/wear_listener_service/battery_level_response")) {
            // Each response replaces the stored array, while callers still holding the old one
            // keep it.
            lastPhoneBatteryDetails = IntByteConverter.toIntArray(event.b());
        }

    }

    @Override // com.google.android.gms.wearable.s
    public final void a(com.google.android.gms.wearable.b capabilityInfo) {
        super.a(capabilityInfo);

        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WatchBatteryWidgetProvider.class);
        // Both branches act on widgets only when at least one of this provider's widgets is
        // placed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // A non-empty b() starts the repeating alarm and sends WIDGET_UPDATE_AUTO so the widgets
        // refresh at once.
        if (!capabilityInfo.b().isEmpty()) {
            if (appWidgetIds.length > 0) {
                WidgetAlarmScheduler alarmScheduler =
                        new WidgetAlarmScheduler(context.getApplicationContext());
                alarmScheduler.scheduleUpdates();
                Intent intent = new Intent(context, WatchBatteryWidgetProvider.class);
                intent.setAction(WatchBatteryWidgetProvider.WIDGET_UPDATE_AUTO);
                sendBroadcast(intent);
            }
        } else  {
            // watch_connected is set to false even when no widget is placed; with widgets, the
            // alarm is cancelled and WIDGET_UPDATE_AUTO is still sent so they redraw from a new
            // lookup.
            getSharedPreferences("PrefsBatStats", MODE_PRIVATE).edit().putBoolean("watch_connected", false).apply();

            if (appWidgetIds.length > 0) {
                WidgetAlarmScheduler alarmScheduler =
                        new WidgetAlarmScheduler(context.getApplicationContext());
                alarmScheduler.cancelUpdates();
                Intent intent = new Intent(context, WatchBatteryWidgetProvider.class);
                intent.setAction(WatchBatteryWidgetProvider.WIDGET_UPDATE_AUTO);
                sendBroadcast(intent);
            }
        }
    }

}
