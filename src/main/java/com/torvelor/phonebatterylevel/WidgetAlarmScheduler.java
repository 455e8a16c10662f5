/*
 * Starts and stops a repeating alarm that sends WIDGET_UPDATE_ALARM to WatchBatteryWidgetProvider
 * every 120000 ms (two minutes), first firing two minutes after scheduling. Both methods build the
 * same intent with request code 11, so cancelUpdates matches what scheduleUpdates set.
 */
package com.torvelor.phonebatterylevel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public final class WidgetAlarmScheduler {
    private final int alarmRequestCode = 11;
    /**
     * Scheduling at time t gives firings at t+2, t+4, t+6 minutes and onward.
     */
    private final int intervalMillis = 120000;
    private Context context;

    public WidgetAlarmScheduler(Context context) {
        this.context = context;
    }

    public final void scheduleUpdates() {
        scheduleUpdatesAlarm();
    }

    private void scheduleUpdatesAlarm()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, intervalMillis);

        Context applicationContext = context.getApplicationContext();
        Intent intent = new Intent(applicationContext, WatchBatteryWidgetProvider.class);
        intent.setAction(WatchBatteryWidgetProvider.WIDGET_UPDATE_ALARM);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(applicationContext, alarmRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), intervalMillis, pendingIntent);
    }

    public final void cancelUpdates() {
        Context applicationContext = context.getApplicationContext();
        Intent intent = new Intent(applicationContext, WatchBatteryWidgetProvider.class);
        intent.setAction(WatchBatteryWidgetProvider.WIDGET_UPDATE_ALARM);
        // Built with the same component, action and request code as in scheduleUpdatesAlarm, so
        // cancel targets that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, alarmRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
    }
}
