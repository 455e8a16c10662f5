package com.torvelor.phonebatterylevel.provider;

import a.a.b.m.b_2;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * Provider service to support multiple complication types: SHORT_TEXT
 * and LONG_TEXT.
 */
public class WearBatteryVoltsProviderService extends b_2 {

    /**
     * Tag for the warning logged when an unexpected complication type is requested.
     */
    private static final String TAG = "WearBatteryVoltsService";

    @Override
    public void a(
            int complicationId, int dataType, a.a.b.m.a_2 complicationManager) {
    }

    @Override
    public void b(
            int complicationId,
            int dataType,
            a.a.b.m.a_2 complicationManager) {
        // Create a filter for the default Android battery broadcast
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Read the last sticky Android battery broadcast Intent
        Intent batteryStatus = registerReceiver(null, ifilter);

        // Determine the Android default current battery level
        int rawlevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        // Determine the Android default current battery scale
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Determine the Android default current battery temperature
        int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

        // Determine the Android default current battery voltage level and round it to two decimals and format the rounded string correctly
        int volts = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // EXTRA_VOLTAGE is in millivolts. Example: 4123 becomes 4.123, then Math.round(412.3) =
        // 412 and 4.12. The "0.00" pattern pads, so 4100 shows as "4.10V".
        double voltsDouble = (volts/1000.0);
        double roundedVolts = Math.round(voltsDouble * 100);
        roundedVolts = roundedVolts/100;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String roundedFinalVolts = decimalFormat.format(roundedVolts);
        String roundedVoltsStr = roundedFinalVolts + "V";

        // Determine the Android default current battery percentage level
        double batteryPct = (rawlevel / (double) scale) * 100.0;
        String batteryLevel = Integer.toString((int)batteryPct);

        ComplicationData complicationData = null;

        // How is the Android default battery charging?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Being plugged in counts as charging whatever the status reports. A missing extra
        // defaults to -1 and adds nothing.
        isCharging = isCharging || chargePlug > 0;

        String iconString = "ic_battery_";

        // If Android default battery is charging then add this charging graphic to the base battery string
        if (isCharging) {
            iconString = iconString + "charging_";
        }

        // Below 25% stays "20". Ascending order matters because each later match overwrites the
        // last. Example: 60% ends at "60".
        String batteryLevelFinal = "20";

        // Determine Android default battery percentage level and use it to choose the correct graphic string representation
        if (batteryPct >= 25){
            batteryLevelFinal = "30";
        }
        if (batteryPct >= 40){
            batteryLevelFinal = "50";
        }
        if (batteryPct >= 55){
            batteryLevelFinal = "60";
        }
        if (batteryPct >= 70){
            batteryLevelFinal = "80";
        }
        if (batteryPct >= 85){
            batteryLevelFinal = "90";
        }
        if (batteryPct >= 95){
            batteryLevelFinal = "full";
        }

        // Example: charging at 60% gives "ic_battery_charging_60_black_24dp", which must exist as
        // a drawable for getIdentifier to return a non-zero id.
        iconString = iconString + batteryLevelFinal + "_black_24dp";

        // Determine the numeric resource ID of the appropriate drawable given the graphic string representation thereof
        int iconInt =
                WearBatteryVoltsProviderService.this.getApplicationContext()
                        .getResources()
                        .getIdentifier(iconString,
                                "drawable", WearBatteryVoltsProviderService.this
                                        .getApplicationContext().getPackageName());

        // Create Tap Intent to update this complication
        Intent updateIntent = new Intent(WearBatteryVoltsProviderService.this.getApplicationContext(), UpdateComplicationDataService.class);
        updateIntent.setAction(UpdateComplicationDataService.ACTION_UPDATE_COMPLICATION);
        updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_ID, complicationId);
        // 2 marks the voltage provider; the temperature and combined providers use 1 and 3.
        updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_CLASS, UpdateComplicationDataService.COMPLICATION_CLASS_WEAR_BATT_VOLT);

        // The complication id as request code keeps one PendingIntent per complication, because
        // differing extras alone would not.
        PendingIntent pendingUpdateIntent = PendingIntent.getService(WearBatteryVoltsProviderService.this.getApplicationContext(), complicationId, updateIntent, 0);

        // build information required to display the designated complication type
        switch (dataType) {
            case ComplicationData.TYPE_SHORT_TEXT: {
                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_SHORT_TEXT);
                // Both types show the same voltage text; LONG_TEXT only adds a fixed title.
                builder.a("SHORT_TEXT", ComplicationText.a(roundedVoltsStr));
                builder.a("TAP_ACTION", pendingUpdateIntent);
                builder.a("ICON", Icon.createWithResource(this, iconInt));
                complicationData = builder.a();
                break;
            }
            case ComplicationData.TYPE_LONG_TEXT: {
                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_LONG_TEXT);
                builder.a("LONG_TITLE", ComplicationText.a("Wear Battery"));
                builder.a("LONG_TEXT", ComplicationText.a(roundedVoltsStr));
                builder.a("TAP_ACTION", pendingUpdateIntent);
                builder.a("ICON", Icon.createWithResource(this, iconInt));
                complicationData = builder.a();
                break;
            }
            // Other types leave complicationData null, so nothing is passed on.
            default:
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Unexpected complication type " + dataType);
                }
        }

        // send the complication data
        if (complicationData != null) {
            complicationManager.a(complicationId, complicationData);
        }
    }

    @Override
    public void a(int complicationId) {
    }
}
