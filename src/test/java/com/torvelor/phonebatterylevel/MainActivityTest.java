/*
 * Drives the phone's main screen against fake watch peers and checks what it shows: the watch
 * battery percentage, a charging line, and a level on the watch image drawable. The watch's reply
 * is five ints. In the shown cases the first is the percentage, a 1 in the second means charging,
 * and a 1 in the third or fourth selects USB or AC. Other tests cover the no-watch and waiting
 * states, the store offer for a watch without the app, the drawer and menu entries, and pausing
 * ending the refresh threads.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.google.android.gms.wearable.DataLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetDataLayer() {
        DataLayer.reset();
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume, and idling afterwards lets
        // the first request and any reply be handled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestPeer.idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWatchBatteryAndItsUpdates() {
        // The peer answers every battery request with 57 percent charging on AC, which shows as
        // Watch charging - AC with image level 3.
        TestPeer watch = TestPeer.connect("watch", "phone_battery_wear_app")
                .answer("/wear_listener_service/battery_level_request", "/phone_activity/battery_level_response", 57, 1, 0, 1, 0);
        MainActivity activity = launch();
        assertEquals("57%", text(activity, R.id.textBatteryLevel));
        assertEquals("Watch charging - AC", text(activity, R.id.textCharging));
        assertEquals(3, activity.watchImage.getDrawable().getLevel());

        // A reply the watch sends unasked also updates the screen: 80 percent, not charging, on
        // USB gives On Battery - USB and image level 4.
        watch.send("/phone_activity/battery_level_response", 80, 0, 1, 0, 0);
        assertEquals("80%", text(activity, R.id.textBatteryLevel));
        assertEquals("On Battery - USB", text(activity, R.id.textCharging));
        assertEquals(4, activity.watchImage.getDrawable().getLevel());
    }

    @Test
    public void pauseStopsTheRefreshEvenAfterARepeatConnect() throws InterruptedException {
        // Snapshot of the live threads, so that only pool- threads created during this test are
        // required to end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestPeer.idle();
        // A second call to a with a null bundle comes before the pause, and every new pool- thread
        // must be gone after a join of up to 2 seconds.
        controller.get().a((Bundle) null);
        controller.pause();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void showsNotConnectedWithoutAWatch() {
        // With no peer connected, the charging line reads Watch not connected and the image level
        // is 2.
        MainActivity activity = launch();
        assertEquals("Watch not connected", text(activity, R.id.textCharging));
        assertEquals(2, activity.watchImage.getDrawable().getLevel());
    }

    @Test
    public void showsLoadingUntilTheWatchAnswers() {
        // The watch has the app but never answers, so the screen stays at Loading... with image
        // level 1.
        TestPeer.connect("watch", "phone_battery_wear_app");
        MainActivity activity = launch();
        assertEquals("Loading...", text(activity, R.id.textCharging));
        assertEquals(1, activity.watchImage.getDrawable().getLevel());
    }

    @Test
    public void offersTheStorePageOnAWatchWithoutTheApp() {
        // bare-watch advertises no capability, which leads to the dialog; its positive button
        // sends a remote intent addressed to that node id.
        TestPeer.connect("bare-watch");
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPeer.idle();

        Intent remote = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.google.android.wearable.intent.action.REMOTE_INTENT", remote.getAction());
        assertEquals("bare-watch", remote.getStringExtra("com.google.android.wearable.intent.extra.NODE_ID"));
        RemoteIntents.answer(remote, 0);
        assertEquals("Play Store Request to Wear device successful.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAndMenuShareShowAboutAndOpenSettings() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer();

        // The share entry starts a chooser that wraps a text share of the store page URL.
        activity.findViewById(R.id.nav_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.torvelor.phonebatterylevel", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(drawer.b());

        activity.findViewById(R.id.nav_about).performClick();
        assertNotNull(ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.custom));

        // Settings must be reachable both from the drawer and from the action_settings options
        // menu item.
        activity.findViewById(R.id.nav_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
