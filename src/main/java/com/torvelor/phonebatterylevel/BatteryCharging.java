/*
 * A started service that listens for battery-changed broadcasts while it is alive. It stops itself
 * once the phone is unplugged or reaches full charge, creating a ChargeNotifier just before. A
 * start command can also hand the current battery state to DataSender for two path and capability
 * pairs. getBatteryState packs percent and charging, USB, AC and full flags into five ints, which
 * IntByteConverter turns into bytes. The receiver is registered in onCreate and unregistered in
 * onDestroy, so each service instance owns exactly one.
 */
package com.torvelor.phonebatterylevel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.torvelor.phonebatterylevel.datalayer.DataSender;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;

public class BatteryCharging
        extends Service
{
    BatteryLevelReceiver receiver;
    Context mContext = this;
    /**
     * True until the first broadcast is handled. BATTERY_CHANGED is sticky, so the first delivery
     * right after registration shows the current state. A battery that is already full at that
     * point gets ChargeNotifier false rather than the notify path.
     */
    private boolean firstChargeCheck = true;
    private boolean sentToPhone = false;

    private final class BatteryLevelReceiver
            extends BroadcastReceiver
    {
        private BatteryLevelReceiver() {}

        public final void onReceive(Context context, Intent intent)
        {
            // Missing extras read as -1, which matches neither charging status and so counts as
            // unplugged.
            int status = intent.getIntExtra("status", -1);
            // A full but still plugged battery counts as charging.
            boolean charging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            if (!charging)
            {
                new ChargeNotifier(mContext, false);
                stopSelf();
            }
            else if (level == scale)
            {
                // level equals scale means 100%. ChargeNotifier gets true only when full was
                // reached after the first check and notifications_phone (default true) is on.
                if (!firstChargeCheck)
                {
                    boolean chargeNotify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications_phone", true);
                    if (chargeNotify) {
                        new ChargeNotifier(context, true);
                    }
                }
                else
                {
                    new ChargeNotifier(context, false);
                }
                stopSelf();
            }
            // Set after every broadcast, including ones that also stop the service.
            firstChargeCheck = false;
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if ((intent != null) && (intent.getExtras() != null))
        {
            // getInt gives 0 when start_stop is absent, which matches neither branch and does
            // nothing.
            int startType = intent.getExtras().getInt("start_stop");
            // 2 sends the state and then stops. 1 sends and leaves the service running, so the
            // receiver keeps watching the charge.
            if (startType == 2)
            {
                // Each call rereads the state from the sticky broadcast. The same bytes go to both
                // the activity path and the listener-service path.
                new DataSender(mContext, "/wear_activity/battery_level_response", "capability_wear_app_opened", IntByteConverter.toByteArray(getBatteryState(mContext)));
                new DataSender(mContext, "/wear_listener_service/battery_level_response", "phone_battery_wear_app", IntByteConverter.toByteArray(getBatteryState(mContext)));
                new ChargeNotifier(mContext, false);
                stopSelf();
            }
            else if (startType == 1)
            {
                new DataSender(mContext, "/wear_activity/battery_level_response", "capability_wear_app_opened", IntByteConverter.toByteArray(getBatteryState(mContext)));
                new DataSender(mContext, "/wear_listener_service/battery_level_response", "phone_battery_wear_app", IntByteConverter.toByteArray(getBatteryState(mContext)));
            }
        }
        // The system may restart the service with a null intent, which the check above covers.
        return START_STICKY;
    }

    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }

    public void onCreate()
    {
        super.onCreate();

        receiver = new BatteryLevelReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.intent.action.BATTERY_CHANGED");

        registerReceiver(receiver, filters);
    }

    public void onDestroy()
    {
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    static int[] getBatteryState(Context context)
    {
        // Registering a null receiver only returns the current sticky intent without subscribing.
        // A null intent leaves the array all zeros.
        return getBatteryState(context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")));
    }

    static int[] getBatteryState(Intent intent)
    {
        // Slots hold 0 percent, 1 charging, 2 USB, 3 AC and 4 full. Each flag is 1 or 0.
        int[] batteryData = new int[5];
        if (intent != null)
        {
            // Float division, then truncation toward zero: level 7 of scale 13 gives 53.8, stored
            // as 53.
            int level = (int)((float)intent.getIntExtra("level", -1) / intent.getIntExtra("scale", -1) * 100.0F);

            String batteryLevel = Integer.toString(level);

            int batteryStatus = intent.getIntExtra("status", -1);
            // Full also counts as charging, so slot 1 is 1 whenever slot 4 is.
            boolean isCharging = (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) || (batteryStatus == BatteryManager.BATTERY_STATUS_FULL);
            boolean fullCharge = batteryStatus == BatteryManager.BATTERY_STATUS_FULL;

            int chargePlug = intent.getIntExtra("plugged", -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

            batteryData[0] = level;
            batteryData[1] = (isCharging ? 1 : 0);
            batteryData[2] = (usbCharge ? 1 : 0);
            batteryData[3] = (acCharge ? 1 : 0);
            batteryData[4] = (fullCharge ? 1 : 0);
        }
        return batteryData;
    }
}
