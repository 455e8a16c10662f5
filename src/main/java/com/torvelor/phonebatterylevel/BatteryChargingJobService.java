/*
 * Keeps the paired watch told of the phone's battery while the phone charges, and raises charge
 * notifications. scheduleJob queues a job that needs the device to be charging. onStartJob hands
 * the work to a new thread, which sends the current battery state to two data-layer paths and
 * registers BatteryReceiver for battery-change broadcasts. The receiver decides what to send from
 * flags that persist across broadcasts for the life of the service instance. onStopJob and
 * onDestroy unregister it, and onDestroy calls scheduleJob again.
 */
package com.torvelor.phonebatterylevel;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.torvelor.phonebatterylevel.datalayer.DataSender;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;

/**
 * The public fields are changed from the main thread (lifecycle callbacks, receiver) and from the
 * worker thread. registerBatteryReceiver, onStopJob and onDestroy are synchronized on the service,
 * so registration and unregistration never interleave.
 */
@TargetApi(Build.VERSION_CODES.N)
public class BatteryChargingJobService extends JobService {

    /**
     * Created once in onCreate and reused for each registration.
     */
    public BatteryReceiver batteryReceiver = null;
    /**
     * Set only after registerReceiver returns and cleared on unregister, so each unregister call
     * is paired with a real registration.
     */
    public boolean receiverRegistered = false;
    /**
     * Registering for the sticky ACTION_BATTERY_CHANGED broadcast delivers the current state at
     * once. This flag is true only for that first delivery, so that delivery updates the other
     * flags but sends no full-charge or level message.
     */
    public boolean initialReceive = true;
    /**
     * Set on every full-charge broadcast and never cleared here, so the full-charge message goes
     * out at most once per service instance.
     */
    public boolean levelNotified = false;
    /**
     * The level branch needs lastSentLevel to be nonzero and equal to the broadcast level.
     * lastLevelSent then stops that branch from firing again.
     */
    public boolean lastLevelSent = false;
    public int lastSentLevel = 0;

    /**
     * Initialised during construction to the service itself, and used as the Context for data
     * sending and notifications.
     */
    public Context context = this;

    /**
     * Read by the worker thread to learn whether onStopJob has already run.
     */
    public boolean jobRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        batteryReceiver = new BatteryReceiver();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobRunning = true;

        // onStartJob runs on the main thread, so the work goes to a new thread. Returning true
        // tells JobScheduler the job stays active after this method returns, until onStopJob or
        // jobFinished.
        Thread thread = new Thread(() -> runBatteryCheck(this, params));
        thread.start();

        return jobRunning;
    }

    public static void runBatteryCheck(BatteryChargingJobService service, JobParameters param){
        service.registerBatteryReceiver();
    }

    @Override
    public synchronized boolean onStopJob(JobParameters params) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards it. Once jobRunning is false, the worker thread
        // registers nothing.
        jobRunning = false;
        if (receiverRegistered){
            unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }

        // On stop, the latest battery state is sent to both paths before the charging check.
        new DataSender(context, "/wear_activity/battery_level_response", null, "capability_wear_app_opened", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
        new DataSender(context, "/wear_listener_service/battery_level_response", null, "phone_battery_wear_app", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // registerReceiver with a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent. A missing status extra reads as -1, which counts as not
        // charging.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        if (!isCharging){
            //it's unplugged
            new ChargeNotifier(context, false);
        }

        // Passing false to jobFinished and returning false asks for no reschedule. The next job
        // comes from scheduleJob in onDestroy.
        jobFinished(params, false);
        return false;
    }

    @Override
    public synchronized void onDestroy() {
        // Same guarded teardown as onStopJob, so the receiver is unregistered at most once.
        jobRunning = false;
        if (receiverRegistered){
            unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }

        super.onDestroy();
        scheduleJob(this.getApplicationContext());
    }


    /**
     * A non-static inner class, so it reads and writes the outer service's flags directly. Its
     * callbacks run on the main thread.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // BATTERY_STATUS_FULL counts as charging, so a phone that is full while still plugged
            // in is not handled as unplugged.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // No flag limits this branch: every broadcast while not charging sends both messages
            // and builds a ChargeNotifier with false.
            if (!isCharging) {
                //it's unplugged
                new DataSender(context, "/wear_activity/battery_level_response", null, "capability_wear_app_opened", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
                new DataSender(context, "/wear_listener_service/battery_level_response", null, "phone_battery_wear_app", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
                new ChargeNotifier(context, false);
            }else if (level == scale){
                //if fully charged
                if (!initialReceive && !levelNotified) {
                    // Full means level equals scale, for example 100 of 100. A phone that is
                    // already full when the receiver registers sets levelNotified on that first
                    // delivery, so no full-charge message is ever sent for it.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // When the preference has never been written, notifications default to on.
                    boolean notificationsEnabled = prefs.getBoolean("notifications_phone", true);

                    new DataSender(context, "/wear_activity/battery_level_response", null, "capability_wear_app_opened", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
                    new DataSender(context, "/wear_listener_service/battery_level_response", null, "phone_battery_wear_app", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));

                    // Here only the notifier depends on the preference; both data messages are
                    // sent either way.
                    if (notificationsEnabled){
                        new ChargeNotifier(context, true);
                    }
                }

                levelNotified = true;
            }else if (lastSentLevel != 0 &&
                    level == lastSentLevel && !lastLevelSent){

                // Unlike the full-charge branch, the preference here gates the data messages as
                // well as the notifier.
                if (!initialReceive){
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean notificationsEnabled = prefs.getBoolean("notifications_phone", true);

                    if (notificationsEnabled){
                        new DataSender(context, "/wear_activity/battery_level_response", null, "capability_wear_app_opened", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
                        new DataSender(context, "/wear_listener_service/battery_level_response", null, "phone_battery_wear_app", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
                        new ChargeNotifier(context, true);
                    }
                }

                // Set even on the initial delivery or with notifications off, so the level branch
                // is used up either way.
                lastLevelSent = true;
            }

            initialReceive = false;
        }
    }


    /**
     * Either onStopJob runs first, so jobRunning is false and nothing is registered, or
     * registration finishes first and receiverRegistered lets onStopJob undo it.
     */
    public final synchronized void registerBatteryReceiver(){

        // These sends happen before the jobRunning check, so they go out even when the job was
        // already stopped.
        new DataSender(context, "/wear_activity/battery_level_response", null, "capability_wear_app_opened", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));
        new DataSender(context, "/wear_listener_service/battery_level_response", null, "phone_battery_wear_app", IntByteConverter.toByteArray(BatteryCharging.getBatteryState(context)));

        // The job was stopped before this worker thread got here.
        if (!jobRunning) {
            return;
        }
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, ifilter);
        receiverRegistered = true;
    }


    public static void scheduleJob(Context context) {

        // Job id 25 is also the id searched for among pending jobs below. The job needs the device
        // to be charging and has no minimum delay.
        JobInfo.Builder builder = new JobInfo.Builder(25,
                new ComponentName(context, BatteryChargingJobService.class));

        builder.setMinimumLatency(0);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(true);

        builder.setTriggerContentMaxDelay(0);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        boolean jobFound = false;


        // Scheduling happens only when getAllPendingJobs returns an empty list for this app.
        if (jobScheduler.getAllPendingJobs().isEmpty()){

            //there are no Jobs pending,
            //checking if this job is already pending
            for (JobInfo info : jobScheduler.getAllPendingJobs()) {
                if (info.getId() == (25)) {
                    jobFound = true;
                }
            }

            //if the job was not found we just schedule the job
            if (!jobFound) {
                jobScheduler.schedule(builder.build());
            }
        }
    }
}
