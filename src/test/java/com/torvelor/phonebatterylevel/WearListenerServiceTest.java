/*
 * Runs the phone's listener service against fake watch peers and checks how it reacts to what the
 * watch sends. Battery requests are answered on a response path chosen by the request path. A
 * charged data item posts or cancels a notification. General responses fill in the widget and the
 * PrefsBatStats preferences. The watch app appearing or going away schedules or cancels the widget
 * refresh alarm. Each test resets the data layer and creates the service first.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.j;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() {
        DataLayer.reset();
        Robolectric.buildService(WearListenerService.class).create();
    }

    @Test
    public void answersBatteryRequestsOnTheirOwnPaths() {
        // 45 of 50 on AC gives {90, 1, 0, 1, 0} on both response paths.
        TestPeer.stickBattery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        TestPeer watch = TestPeer.connect("watch");
        // Each request path has its own reply path: battery_level_request is answered on
        // /wear_activity and complications_request on /complications_service.
        watch.send("/phone_listener_service/battery_level_request");
        watch.send("/phone_listener_service/complications_request");
        assertArrayEquals(new int[] {90, 1, 0, 1, 0}, watch.ints("/wear_activity/battery_level_response"));
        assertArrayEquals(new int[] {90, 1, 0, 1, 0}, watch.ints("/complications_service/complications_response"));
    }

    @Test
    public void chargedItemPostsThenCancelsTheNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One item is reused throughout. is_charged_watch is set, the item is put under the
        // charged path from the watch, and the main looper is idled before notification id 1 is
        // checked.
        j charged = new j();
        charged.a("is_charged_watch", true);
        DataLayer.putFromPeer("watch", "/phone_listener_service/charged", charged);
        TestPeer.idle();
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Watch Battery", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fully Charged", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);

        // Putting the item again with the flag false must remove notification 1.
        charged.a("is_charged_watch", false);
        DataLayer.putFromPeer("watch", "/phone_listener_service/charged", charged);
        TestPeer.idle();
        assertNull(shadowOf(notifications).getNotification(1));

        // With the notifications_watch preference turned off, a true flag must post nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_watch", false).commit();
        charged.a("is_charged_watch", true);
        DataLayer.putFromPeer("watch", "/phone_listener_service/charged", charged);
        TestPeer.idle();
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void generalResponseUpdatesTheWidgetAndTheTileStats() {
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WatchBatteryWidgetProvider.class, R.layout.watch_battery_widget);
        // The response 64, charging makes the widget show 64% and charging, and the stats record
        // level 64, charging and connected.
        TestPeer.connect("watch").send("/phone_listener_service/general_response", 64, 1, 0, 0, 0);

        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        assertEquals("64%", ((TextView) view.findViewById(R.id.textView)).getText().toString());
        assertEquals("charging", ((TextView) view.findViewById(R.id.textViewStatus)).getText().toString());
        SharedPreferences stats = app.getSharedPreferences("PrefsBatStats", 0);
        assertEquals(64, stats.getInt("watch_battery_level", -1));
        assertTrue(stats.getBoolean("watch_is_charging", false));
        assertTrue(stats.getBoolean("watch_connected", false));
    }

    @Test
    public void watchAppComingAndGoingStartsAndStopsWidgetRefresh() {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WatchBatteryWidgetProvider.class, R.layout.watch_battery_widget);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A watch that advertises phone_battery_wear_app while a widget exists leads to a
        // scheduled alarm. Disconnecting it clears the alarm and stores watch_connected as false.
        TestPeer.connect("watch", "phone_battery_wear_app");
        TestPeer.idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        DataLayer.disconnectPeer("watch");
        TestPeer.idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(app.getSharedPreferences("PrefsBatStats", 0).getBoolean("watch_connected", true));
    }
}
