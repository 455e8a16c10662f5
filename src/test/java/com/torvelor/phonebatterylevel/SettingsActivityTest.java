/*
 * Opens the settings screen and checks that its preference fragment, found in
 * android.R.id.content, holds two preferences. It also checks that the watch ringtone preference
 * summarises the case with no stored ringtone as Silent.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheNotificationPreferencesWithTheRingtoneSummary() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idled so that the fragment added during setup is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, fragment.getPreferenceScreen().getPreferenceCount());
        assertEquals("Silent", fragment.findPreference("notifications_watch_ringtone").getSummary());
    }
}
