/*
 * Drives the home screen widget provider by delivering its own action intents to onReceive, then
 * reads back the views of one placed widget. A click asks the watch for its battery and fills in
 * the level and status, and a second click right after opens MainActivity. With no watch, the
 * update alarm shows the cloud icon in place of the level.
 */
package com.torvelor.phonebatterylevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.DataLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchBatteryWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int widget;

    @Before
    public void placeWidget() {
        DataLayer.reset();
        widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WatchBatteryWidgetProvider.class, R.layout.watch_battery_widget);
    }

    /**
     * Returns the views of the widget as set by its most recent update.
     */
    private View widgetView() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
    }

    private void click() {
        new WatchBatteryWidgetProvider().onReceive(app, new Intent(WatchBatteryWidgetProvider.WIDGET_CLICK));
        TestPeer.idle();
    }

    @Test
    public void clickRefreshesFromTheWatchAndDoubleClickOpensTheApp() {
        // The watch answers 73 and not charging, which shows as 73% and on battery.
        TestPeer.connect("watch", "phone_battery_wear_app")
                .answer("/watch_listener_service/widget_request", "/widget_service/widget_response", 73, 0, 0, 0, 0);
        // The clock moves forward one second before the first click. The first click must only
        // refresh, while the click that follows at once is the one that opens the app.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        click();
        assertEquals("73%", ((TextView) widgetView().findViewById(R.id.textView)).getText().toString());
        assertEquals("on battery", ((TextView) widgetView().findViewById(R.id.textViewStatus)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        click();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheCloudWithoutAWatch() {
        new WatchBatteryWidgetProvider().onReceive(app, new Intent(WatchBatteryWidgetProvider.WIDGET_UPDATE_ALARM));
        TestPeer.idle();
        assertEquals(View.VISIBLE, widgetView().findViewById(R.id.imageViewCloudOff).getVisibility());
        assertEquals(View.INVISIBLE, widgetView().findViewById(R.id.textView).getVisibility());
    }
}
