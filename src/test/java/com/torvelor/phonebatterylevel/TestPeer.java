/*
 * Plays the other device on the data layer. A test connects it under a node id with optional
 * capabilities. Messages sent to it arrive in onMessage, which records the payload for each path
 * and sends back any canned reply registered with answer. Payloads in both directions are int
 * arrays packed by IntByteConverter. Static helpers idle the main looper and plant a sticky
 * battery broadcast for the app to read.
 */
package com.torvelor.phonebatterylevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.gms.wearable.DataLayer;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Plays the other device on the data layer: records what it is sent and answers requests. */
public final class TestPeer implements DataLayer.PeerHandler {
    final String id;
    /**
     * Only the last payload for each path is kept, because a later message on the same path
     * replaces it.
     */
    public final Map<String, byte[]> received = new HashMap<>();
    private final Map<String, String> responsePaths = new HashMap<>();
    private final Map<String, int[]> responses = new HashMap<>();

    private TestPeer(String id) {
        this.id = id;
    }

    public static TestPeer connect(String id, String... capabilities) {
        TestPeer peer = new TestPeer(id);
        DataLayer.connectPeer(id, true, peer, capabilities);
        return peer;
    }

    public TestPeer answer(String requestPath, String responsePath, int... battery) {
        responsePaths.put(requestPath, responsePath);
        responses.put(requestPath, battery);
        return this;
    }

    public void send(String path, int... battery) {
        DataLayer.sendFromPeer(id, path, IntByteConverter.toByteArray(battery));
        idle();
    }

    int[] ints(String path) {
        // Returns null when nothing has arrived on the path, which is the condition that waitFor
        // polls on.
        return received.containsKey(path) ? IntByteConverter.toIntArray(received.get(path)) : null;
    }

    @Override
    public void onMessage(String path, byte[] data) {
        // The payload is recorded before any reply is sent, so a request stays visible even when
        // it is answered.
        received.put(path, data);
        if (responsePaths.containsKey(path)) {
            DataLayer.sendFromPeer(id, responsePaths.get(path), IntByteConverter.toByteArray(responses.get(path)));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void stickBattery(int level, int scale, int status, int plugged) {
        // The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED receives
        // this reading. Temperature 315 and voltage 4123 are fixed here and show as 31.50°C and
        // 4.12V in the complication tests.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
    }
}
