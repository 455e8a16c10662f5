package com.torvelor.phonebatterylevel.provider;

import a.a.b.m.b_2;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * Provider service to support multiple complication types: SHORT_TEXT
 * and LONG_TEXT.
 */
public class WearBatteryTempProviderService extends b_2 {

    /**
     * Tag for the warning logged when an unexpected complication type is requested.
     */
    private static final String TAG = "WearBatteryTempService";

    @Override
    public void a(
            int complicationId, int dataType, a.a.b.m.a_2 complicationManager) {
    }

    @Override
    public void b(
            int complicationId,
            int dataType,
            a.a.b.m.a_2 complicationManager) {
        // get temperature units from shared preferences
        int tempUnits = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("temp_units",1);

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

        // Convert the battery temperature from tenths of a degree to degrees Celsius
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Example: 315 gives 31.5, shown as "31.50°C", or through 31.5 / 5 * 9 + 32 = 88.7 as
        // "88.70°F".
        double roundedTemp = (temp/10.0);

        // Determine the Android default current battery temperature in Fahrenheit given the temperature in Celsius and round it to two decimals and format the rounded string correctly
        String roundedTempF = decimalFormat.format(roundedTemp/5.0*9.0+32) + (char) 0x00B0 + "F";

        // Determine the Android default current battery temperature in Celsius and round it to two decimals and format the rounded string correctly
        String roundedTempC = decimalFormat.format(roundedTemp) + (char) 0x00B0 + "C";

        // Depending on the user settings choose either the Fahrenheit or the Celsius temperature units
        String roundedTempStr = roundedTempF;
        // A stored temp_units of 1, and the default when nothing is stored, selects Fahrenheit.
        // Every other value selects Celsius.
        if(tempUnits != 1){
            roundedTempStr = roundedTempC;
        }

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
        // last. Example: 86% ends at "90".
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

        // Example: not charging at 86% gives "ic_battery_90_black_24dp". getIdentifier returns 0
        // if no drawable has that name.
        iconString = iconString + batteryLevelFinal + "_black_24dp";

        // Determine the numeric resource ID of the appropriate drawable given the graphic string representation thereof
        int iconInt =
                WearBatteryTempProviderService.this.getApplicationContext()
                        .getResources()
                        .getIdentifier(iconString,
                                "drawable", WearBatteryTempProviderService.this
                                        .getApplicationContext().getPackageName());

        // Create Tap Intent to update this complication
        Intent updateIntent = new Intent(WearBatteryTempProviderService.this.getApplicationContext(), UpdateComplicationDataService.class);
        updateIntent.setAction(UpdateComplicationDataService.ACTION_UPDATE_COMPLICATION);
        updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_ID, complicationId);
        // 1 marks the temperature provider; the voltage and combined providers use 2 and 3.
        updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_CLASS, UpdateComplicationDataService.COMPLICATION_CLASS_WEAR_BATT_TEMP);

        // The complication id as request code keeps one PendingIntent per complication, because
        // differing extras alone would not.
        PendingIntent pendingUpdateIntent = PendingIntent.getService(WearBatteryTempProviderService.this.getApplicationContext(), complicationId, updateIntent, 0);

        // build information required to display the designated complication type
        switch (dataType) {
            case ComplicationData.TYPE_SHORT_TEXT: {
                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_SHORT_TEXT);
                // Both types show the same temperature text; LONG_TEXT only adds a fixed title.
                builder.a("SHORT_TEXT", ComplicationText.a(roundedTempStr));
                builder.a("TAP_ACTION", pendingUpdateIntent);
                builder.a("ICON", Icon.createWithResource(this, iconInt));
                complicationData = builder.a();
                break;
            }
            case ComplicationData.TYPE_LONG_TEXT: {
                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_LONG_TEXT);
                builder.a("LONG_TITLE", ComplicationText.a("Wear Battery"));
                builder.a("LONG_TEXT", ComplicationText.a(roundedTempStr));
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
