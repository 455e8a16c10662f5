/*
 * Checks the watch's complication providers by calling them as a watch face would, with
 * complication id 5 and the a_2 object held in watchFace. The data each provider supplies is read
 * back through watchFace.shownData(5). Every test begins with a reading of 47 of 100, charging on
 * AC, with temperature 315 and voltage 4123. Besides each provider's text, icon and tap action,
 * the tests cover several paths. The tap service requests an update of one complication. The
 * monitor service and job broadcast an update-all request when the level changes. The phone
 * battery provider asks the phone or uses the last reading it received.
 */
package com.torvelor.phonebatterylevel.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;

import com.google.android.gms.wearable.DataLayer;
import com.torvelor.phonebatterylevel.MonitorBatteryLevelJobService;
import com.torvelor.phonebatterylevel.MonitorBatteryLevelService;
import com.torvelor.phonebatterylevel.R;
import com.torvelor.phonebatterylevel.TestPeer;
import com.torvelor.phonebatterylevel.WearListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a.a.b.m.a_2;
import a.a.b.m.b_2;

/** Plays the watch face that binds the complication providers. */
@RunWith(RobolectricTestRunner.class)
public class ComplicationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final a_2 watchFace = new a_2();

    @Before
    public void chargingWatch() {
        DataLayer.reset();
        TestPeer.stickBattery(47, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
    }

    /**
     * Creates a fresh provider service, calls its b with id 5 and the requested type, and returns
     * what watchFace now holds for id 5.
     */
    private ComplicationData update(Class<? extends b_2> provider, int type) {
        Robolectric.buildService(provider).create().get().b(5, type, watchFace);
        return watchFace.shownData(5);
    }

    /**
     * Counts the update-all broadcasts sent so far. Tests compare the count before and after a
     * battery change because earlier broadcasts may already exist.
     */
    private long refreshAllRequests() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "android.support.wearable.complications.ACTION_REQUEST_UPDATE_ALL".equals(intent.getAction())).count();
    }

    @Test
    public void temperatureInTheSetUnitWithBatteryIconAndRefreshTap() {
        ComplicationData data = update(WearBatteryTempProviderService.class, ComplicationData.TYPE_SHORT_TEXT);
        // 315 tenths is 31.5°C, and 31.5 × 9/5 + 32 = 88.7, which shows with two decimals as
        // 88.70°F when no unit is stored. The icon is the 50 percent charging one for the 47 of
        // 100 reading.
        assertEquals("88.70\u00B0F", data.getShortText().getText().toString());
        assertEquals(R.drawable.ic_battery_charging_50_black_24dp, data.getIcon().getResId());
        Intent tap = shadowOf(data.getTapAction()).getSavedIntent();
        assertEquals(UpdateComplicationDataService.class.getName(), tap.getComponent().getClassName());

        // Storing temp_units as 0 switches the text to Celsius, 31.50°C.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("temp_units", 0).commit();
        assertEquals("31.50\u00B0C", update(WearBatteryTempProviderService.class, ComplicationData.TYPE_SHORT_TEXT).getShortText().getText().toString());
    }

    @Test
    public void voltage() {
        // EXTRA_VOLTAGE is in millivolts, so 4123 shows as 4.12V.
        assertEquals("4.12V", update(WearBatteryVoltsProviderService.class, ComplicationData.TYPE_SHORT_TEXT).getShortText().getText().toString());
    }

    @Test
    public void tapAsksTheWatchFaceToUpdateThatComplication() {
        Intent tap = shadowOf(update(WearBatteryVoltsProviderService.class, ComplicationData.TYPE_LONG_TEXT).getTapAction()).getSavedIntent();
        // onHandleIntent is called directly with the tap intent. The latest broadcast must then be
        // a single-complication update naming id 5 and the volts provider.
        Robolectric.buildService(UpdateComplicationDataService.class, tap).create().get().onHandleIntent(tap);
        java.util.List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent request = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.support.wearable.complications.ACTION_REQUEST_UPDATE", request.getAction());
        assertEquals(5, request.getIntArrayExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS")[0]);
        ComponentName provider = request.getParcelableExtra("android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT");
        assertEquals(WearBatteryVoltsProviderService.class.getName(), provider.getClassName());
    }

    @Test
    public void watchAndPhoneImageAndItsMonitorJob() {
        WearAndPhoneBatteryLevelProviderService provider = Robolectric.buildService(WearAndPhoneBatteryLevelProviderService.class).create().get();
        // Calling a on the provider with id 5 schedules a job with id 26, the same id the monitor
        // job is then started with.
        provider.a(5, ComplicationData.TYPE_SMALL_IMAGE, watchFace);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(26, jobs.getAllPendingJobs().get(0).getId());
        provider.b(5, ComplicationData.TYPE_SMALL_IMAGE, watchFace);
        assertNotNull(watchFace.shownData(5).getSmallImage());

        MonitorBatteryLevelJobService job = Robolectric.buildService(MonitorBatteryLevelJobService.class).create().get();
        job.onStartJob(new JobParameters(null, null, 26, null, null, null, 0, false, false, false, null, null, null));
        TestPeer.idle();
        long before = refreshAllRequests();
        // Dropping the level from 47 to 46 after the job has started must add exactly one
        // update-all broadcast.
        TestPeer.stickBattery(46, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        TestPeer.idle();
        assertEquals(before + 1, refreshAllRequests());
    }

    @Test
    public void monitorServiceAsksForRefreshOnLevelChange() {
        Robolectric.buildService(MonitorBatteryLevelService.class).create();
        TestPeer.idle();
        long before = refreshAllRequests();
        // The service works the same way: a drop to 12 percent, discharging and unplugged, adds
        // exactly one update-all broadcast.
        TestPeer.stickBattery(12, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        TestPeer.idle();
        assertEquals(before + 1, refreshAllRequests());
    }

    @Test
    public void phoneBatteryAskedFromThePhoneOrTakenFromTheLastReading() {
        update(PhoneBatteryLevelProviderService.class, ComplicationData.TYPE_SHORT_TEXT);
        TestPeer.idle();
        assertEquals("\u221E", watchFace.shownData(5).getShortText().getText().toString());

        // The phone answers complication requests with 57, charging, which shows as 57% with the
        // bolt phone icon.
        TestPeer phone = TestPeer.connect("phone", "phone_battery_mobile_app")
                .answer("/phone_listener_service/complications_request", "/complications_service/complications_response", 57, 1, 0, 0, 0);
        update(PhoneBatteryLevelProviderService.class, ComplicationData.TYPE_SHORT_TEXT);
        TestPeer.idle();
        assertEquals("57%", watchFace.shownData(5).getShortText().getText().toString());
        assertEquals(R.drawable.ic_phone_android_black_bolt_24px, watchFace.shownData(5).getIcon().getResId());

        Robolectric.buildService(WearListenerService.class).create();
        // After the listener service has received a battery_level_response of 33, the provider
        // shows 33% and sends no complications_request. received is cleared first so that an
        // earlier request cannot satisfy the final check.
        phone.send("/wear_listener_service/battery_level_response", 33, 0, 0, 0, 0);
        phone.received.clear();
        assertEquals("33%", update(PhoneBatteryLevelProviderService.class, ComplicationData.TYPE_SHORT_TEXT).getShortText().getText().toString());
        TestPeer.idle();
        assertFalse(phone.received.containsKey("/phone_listener_service/complications_request"));
    }
}
