/*
 * Checks DataSender, which sends one byte payload either to a node found by capability or to a
 * named node. It also checks the helpers NodeIds.pickNodeId and IntByteConverter. Each test resets
 * the data layer, uses TestPeer instances as peers, and idles the main looper so that sends have
 * arrived before the assertions.
 */
package com.torvelor.phonebatterylevel.datalayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.f;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.n;
import com.torvelor.phonebatterylevel.TestPeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class DataSenderTest {

    @Before
    public void resetDataLayer() {
        DataLayer.reset();
    }

    @Test
    public void sendsToTheCapableNodeOrTheGivenOne() {
        TestPeer capable = TestPeer.connect("capable", "phone_battery_wear_app");
        TestPeer other = TestPeer.connect("other");
        // The sender that looks up a capability must reach only the peer advertising
        // phone_battery_wear_app. The second form names the node directly and passes null in the
        // slot between the node id and the payload.
        new DataSender(RuntimeEnvironment.getApplication(), "/a", "phone_battery_wear_app", new byte[] {1});
        new DataSender(RuntimeEnvironment.getApplication(), "/b", "other", null, new byte[] {2});
        TestPeer.idle();
        assertArrayEquals(new byte[] {1}, capable.received.get("/a"));
        assertFalse(other.received.containsKey("/a"));
        assertArrayEquals(new byte[] {2}, other.received.get("/b"));
    }

    @Test
    public void releasesItsConnectionOnceSentOrWhenNoNodeIsFound() {
        TestPeer.connect("capable", "phone_battery_wear_app");
        // Whether or not a capable node is found, the count from f.connectedClients() must return
        // to its value from before both senders ran.
        int before = f.connectedClients();
        new DataSender(RuntimeEnvironment.getApplication(), "/a", "phone_battery_wear_app", new byte[] {1});
        new DataSender(RuntimeEnvironment.getApplication(), "/b", "capability_wear_app_opened", new byte[] {2});
        TestPeer.idle();
        assertEquals(before, f.connectedClients());
    }

    @Test
    public void sendsNothingWithoutACapableNode() {
        TestPeer other = TestPeer.connect("other");
        new DataSender(RuntimeEnvironment.getApplication(), "/a", "phone_battery_wear_app", new byte[] {1});
        TestPeer.idle();
        assertTrue(other.received.isEmpty());
    }

    @Test
    public void picksANearbyNodeElseTheLast() {
        // Order matters because the LinkedHashSet keeps insertion order. When no node is built
        // with true, the last one iterated, last, is picked, and an empty set gives null.
        n far = new n("far", false);
        n near = new n("near", true);
        n last = new n("last", false);
        assertEquals("near", NodeIds.pickNodeId(new LinkedHashSet<>(Arrays.asList(far, near, last))));
        assertEquals("last", NodeIds.pickNodeId(Arrays.asList(far, last)));
        assertNull(NodeIds.pickNodeId(new LinkedHashSet<n>()));
    }

    @Test
    public void intsTravelAsBigEndianBytes() {
        // Each int becomes four bytes, most significant first, so 256 is 0, 0, 1, 0. Bytes after
        // the last full group of four are dropped, so seven bytes give one int.
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0, 0, 1, 0}, IntByteConverter.toByteArray(new int[] {1, 256}));
        assertArrayEquals(new int[] {1}, IntByteConverter.toIntArray(new byte[] {0, 0, 0, 1, 9, 9, 9}));
    }
}
