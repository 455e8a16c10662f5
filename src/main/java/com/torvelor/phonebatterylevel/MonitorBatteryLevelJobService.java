/*
 * Keeps the watch's battery complications in step with the battery level by asking for a refresh
 * of every complication of WearAndPhoneBatteryLevelProviderService whenever the reported level
 * changes. scheduleJob queues job 26 to run within five seconds. onStartJob then runs startupTask,
 * which registers a battery receiver and a screen on/off receiver on this service. The battery
 * receiver compares each level with the static lastBatteryLevel and broadcasts a request only on a
 * change. onStopJob queues the job again, and onDestroy unregisters both receivers.
 */
package com.torvelor.phonebatterylevel;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.torvelor.phonebatterylevel.provider.WearAndPhoneBatteryLevelProviderService;

public class MonitorBatteryLevelJobService extends JobService {

        /**
         * Returned by both onStartJob and onStopJob. It starts false and is not assigned elsewhere
         * in this class, so onStartJob reports no work still running and onStopJob asks for no
         * retry.
         */
        public static boolean jobResult = false;

        /**
         * True after the last ACTION_SCREEN_OFF broadcast and false after ACTION_SCREEN_ON; it
         * stays false until screenReceiver sees one of them.
         */
        public boolean screenOff;

        /**
         * Static, so it outlives a single service instance within the process. The initial -1
         * equals the default used when EXTRA_LEVEL is missing, so such a broadcast sends nothing,
         * while a first real level such as 80 differs and does.
         */
        public static int lastBatteryLevel = -1;

        public Context serviceContext = this;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

                return START_STICKY;
        }

        public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        // Only a change in the raw EXTRA_LEVEL value sends a request: levels 80,
                        // 80, 79 produce requests for the first and third broadcasts only. Status,
                        // scale and plug type are read but do not affect the decision.
                        if (batteryLevel != lastBatteryLevel) {
                                lastBatteryLevel = batteryLevel;
                                ComponentName batteryLevelComponentName = new ComponentName(getApplicationContext(), WearAndPhoneBatteryLevelProviderService.class);
                                Context appContext = getApplicationContext();
                                if (appContext == null) {
                                        throw new IllegalArgumentException("Context cannot be null");
                                }
                                // Ask the watch to refresh all complications of the battery level provider
                                Intent requestUpdateIntent = new Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE_ALL");
                                // Delivery is limited to receivers in the named package. The
                                // extras carry the provider component whose complications should
                                // all be refreshed.
                                requestUpdateIntent.setPackage("com.google.android.wearable.app");
                                requestUpdateIntent.putExtra(
                                        "android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT",
                                        batteryLevelComponentName);
                                requestUpdateIntent.putExtra(
                                        "android.support.wearable.complications.EXTRA_PENDING_INTENT",
                                        PendingIntent.getActivity(appContext, 0, new Intent(""), 0));
                                appContext.sendBroadcast(requestUpdateIntent);
                        }
                }
        };

        public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                screenOff = true;
                        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                                screenOff = false;
                        }
                }

        };
        @Override
        public boolean onStartJob(JobParameters params) {
                // Registration runs synchronously before onStartJob returns. Because
                // ACTION_BATTERY_CHANGED is sticky, registering the battery receiver delivers the
                // current level at once.
                startupTask.run();
                return jobResult;
        }

        public Runnable startupTask = new Runnable() {

                @Override
                public void run() {
                        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                        registerReceiver(screenReceiver, screenStateFilter);
                }
        };

        @Override
        public boolean onStopJob(JobParameters params) {
                // Make sure the job is scheduled again
                scheduleJob(this, false);
                return jobResult;
        }

        @Override
        public void onCreate() {
                super.onCreate();
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                unregisterReceiver(batteryReceiver);
                unregisterReceiver(screenReceiver);
        }

        public static void scheduleJob(Context context, boolean forceBoot) {
                ComponentName serviceComponent = new ComponentName(context, MonitorBatteryLevelJobService.class);
                // The same id 26 is what the pending-job loop below looks for. A minimum latency
                // of 0 and an override deadline of 5 × 1000 = 5000 ms let the job run at once and
                // force it to run within five seconds.
                JobInfo.Builder builder = new JobInfo.Builder(26, serviceComponent);

                int initialCheckInterval = 0; // seconds
                int recurringCheckInterval = 5; // seconds

                builder.setMinimumLatency(initialCheckInterval * 1000);
                builder.setOverrideDeadline(recurringCheckInterval * 1000); // maximum delay

                builder.setRequiresDeviceIdle(false);
                builder.setRequiresCharging(false); // we don't care if the device is charging or not

                boolean isPending = false;
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                // Unless forceBoot is set, any pending job of this app, whatever its id, ends the
                // call, so without forceBoot the loop only ever sees an empty list and the job is
                // scheduled. With forceBoot true and job 26 already pending, isPending becomes
                // true and nothing new is scheduled.
                if ((!jobScheduler.getAllPendingJobs().isEmpty()) && (!forceBoot)) {
                        return;
                }
                for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                        if (jobInfo.getId() == 26) {
                                isPending = true;
                        }
                }

                if (!isPending) {
                        jobScheduler.schedule(builder.build());
                }
        }
}
