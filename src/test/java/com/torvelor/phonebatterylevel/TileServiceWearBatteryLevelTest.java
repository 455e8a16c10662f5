/*
 * Checks the quick settings tile for the watch battery. When listening starts, the tile sends a
 * general request to a connected watch and shows the answered level on an active tile. With no
 * watch, it shows Not connected on an inactive tile.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.service.quicksettings.Tile;

import com.google.android.gms.wearable.DataLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileServiceWearBatteryLevelTest {
    private TileServiceWearBatteryLevel tile;

    @Before
    public void createTile() {
        DataLayer.reset();
        tile = Robolectric.buildService(TileServiceWearBatteryLevel.class).create().get();
    }

    @Test
    public void asksTheWatchAndShowsItsBattery() {
        // The watch answers on a /phone_listener_service path, so the listener service is created
        // first for the reply to be handled and reach the tile.
        Robolectric.buildService(WearListenerService.class).create();
        TestPeer watch = TestPeer.connect("watch", "phone_battery_wear_app")
                .answer("/wear_listener_service/general_request", "/phone_listener_service/general_response", 71, 0, 0, 0, 0);
        tile.onStartListening();
        TestPeer.idle();
        assertTrue(watch.received.containsKey("/wear_listener_service/general_request"));
        assertEquals("71%", tile.getQsTile().getLabel().toString());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void showsNotConnectedWithoutAWatch() {
        tile.onStartListening();
        TestPeer.idle();
        assertEquals("Not connected", tile.getQsTile().getLabel().toString());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }
}
