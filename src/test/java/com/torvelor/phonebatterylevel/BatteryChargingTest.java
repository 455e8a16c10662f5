/*
 * Runs the phone's charging monitor against a watch peer and a sticky battery broadcast, once as a
 * started service and once as a scheduled job, and checks what reaches the watch. Each test starts
 * from a reset data layer, a 45 of 50 reading charging on AC, and a watch that advertises
 * phone_battery_wear_app. Later sticky broadcasts replace that reading. Work that finishes on
 * another thread is awaited with waitFor, which keeps running the main looper between polls.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.h;
import com.google.android.gms.wearable.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryChargingTest {
    private TestPeer watch;

    @Before
    public void connectWatch() {
        DataLayer.reset();
        // 45 of 50 becomes 90 percent, so the expected payload is {90, 1, 0, 1, 0}. With AC
        // plugged the fourth entry is 1, while a USB reading sets the third entry instead.
        TestPeer.stickBattery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        watch = TestPeer.connect("watch", "phone_battery_wear_app");
    }

    /** Work that goes through a worker thread: waits for it, running the main thread meanwhile. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with a 10 ms sleep, about two seconds in all, and fails through
        // the final assert if the condition never holds.
        for (int tries = 0; tries < 200 && !done.getAsBoolean(); tries++) {
            Thread.sleep(10);
            TestPeer.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void sendsTheBatteryAndTellsTheWatchWhenFull() throws InterruptedException {
        Robolectric.buildService(BatteryCharging.class, new Intent().putExtra("start_stop", 1)).create().startCommand(0, 1);
        TestPeer.idle();
        assertArrayEquals(new int[] {90, 1, 0, 1, 0}, watch.ints("/wear_listener_service/battery_level_response"));

        // Switching the sticky reading to full is expected to make the running service publish the
        // charged item with both flags true.
        TestPeer.stickBattery(50, 50, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        waitFor(() -> DataLayer.dataItem("/wear_listener_service/charged") != null);
        h item = DataLayer.dataItem("/wear_listener_service/charged");
        assertTrue(new k(item).a.b("is_charged_phone"));
        assertTrue(new k(item).a.b("charged_phone_vibrate"));
    }

    @Test
    public void fullAlreadyWhenStartedTellsTheWatchNotCharged() throws InterruptedException {
        // The battery is already full before the service is created, so the charged item must
        // report is_charged_phone false and the service must stop itself.
        TestPeer.stickBattery(50, 50, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        BatteryCharging service = Robolectric.buildService(BatteryCharging.class).create().get();
        waitFor(() -> DataLayer.dataItem("/wear_listener_service/charged") != null);
        assertFalse(new k(DataLayer.dataItem("/wear_listener_service/charged")).a.b("is_charged_phone"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void chargingJobSendsTheBattery() throws InterruptedException {
        BatteryChargingJobService job = Robolectric.buildService(BatteryChargingJobService.class).create().get();
        job.onStartJob(null);
        waitFor(() -> watch.ints("/wear_listener_service/battery_level_response") != null);
        assertArrayEquals(new int[] {90, 1, 0, 1, 0}, watch.ints("/wear_listener_service/battery_level_response"));
    }
}
