/*
 * Checks the watch-side screen that asks for the phone app. It closes at once when a phone peer
 * advertises phone_battery_mobile_app. Otherwise its button sends a remote intent that opens this
 * package's store page on the phone, and the screen closes once that intent reports success.
 * Remote results are played back through RemoteIntents.answer, and each test resets the data layer
 * first.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.wearable.DataLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallOnPhoneActivityTest {

    @Before
    public void resetDataLayer() {
        DataLayer.reset();
    }

    private static InstallOnPhoneActivity launch() {
        InstallOnPhoneActivity activity = Robolectric.buildActivity(InstallOnPhoneActivity.class).setup().get();
        // Idles the main looper so that work the activity posted while starting has run before its
        // state is checked.
        TestPeer.idle();
        return activity;
    }

    @Test
    public void closesWhenThePhoneHasTheApp() {
        TestPeer.connect("phone", "phone_battery_mobile_app");
        assertTrue(launch().isFinishing());
    }

    @Test
    public void installButtonOpensTheStoreOnThePhoneAndClosesOnSuccess() {
        TestPeer.connect("phone");
        InstallOnPhoneActivity activity = launch();
        assertFalse(activity.isFinishing());

        ((ViewGroup) activity.findViewById(R.id.textViewsdfsd).getParent()).getChildAt(1).performClick();
        // The click must produce a broadcast, the remote intent, whose wrapped intent carries the
        // market URL for this package.
        Intent remote = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.google.android.wearable.intent.action.REMOTE_INTENT", remote.getAction());
        Intent store = remote.getParcelableExtra("com.google.android.wearable.intent.extra.INTENT");
        assertEquals("market://details?id=com.torvelor.phonebatterylevel", store.getDataString());

        RemoteIntents.answer(remote, 0);
        // Result code 0 counts as success, and the activity is checked only after two seconds of
        // delayed main-looper work have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
