/*
 * Starts the second battery monitor service once with a 45 of 50 reading on USB. It checks that
 * the service sends {90, 1, 1, 0, 0} to the watch on /wear_activity/battery_level_response and
 * then stops itself.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;

import com.google.android.gms.wearable.DataLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorBatteryLevelService2Test {

    @Test
    public void sendsTheBatteryToTheWatchAndStops() {
        DataLayer.reset();
        TestPeer.stickBattery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        TestPeer watch = TestPeer.connect("watch", "phone_battery_wear_app");
        MonitorBatteryLevelService2 service = Robolectric.buildService(MonitorBatteryLevelService2.class).create().startCommand(0, 1).get();
        // A single idle must be enough for the send to reach the watch, because no polling is used
        // here.
        TestPeer.idle();
        assertArrayEquals(new int[] {90, 1, 1, 0, 0}, watch.ints("/wear_activity/battery_level_response"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
