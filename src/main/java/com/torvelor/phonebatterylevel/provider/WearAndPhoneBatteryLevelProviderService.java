/*
 * Builds watch-face complication data from the sticky battery broadcast and the battery level held
 * in MonitorBatteryLevelJobService. b reads charge level, status and plug state to pick a battery
 * drawable, builds a tap PendingIntent aimed at UpdateComplicationDataService, then fills a
 * builder for SHORT_TEXT, LONG_TEXT or SMALL_IMAGE and passes the result with its id to
 * complicationManager.a. For SMALL_IMAGE it paints the level text onto a bitmap of a square icon.
 * The two a methods share the static MonitorBatteryLevelJobService.jobResult: the three-argument
 * one sets it true and schedules the job, the one-argument one sets it false.
 */
package com.torvelor.phonebatterylevel.provider;

import a.a.b.m.b_2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import com.torvelor.phonebatterylevel.MonitorBatteryLevelJobService;
import com.torvelor.phonebatterylevel.R;

import java.text.DecimalFormat;

/**
 * Provider service to support multiple complication types: SHORT_TEXT,
 * LONG_TEXT, and SMALL_IMAGE.
 */
public class WearAndPhoneBatteryLevelProviderService extends b_2 {

    /**
     * Exactly 23 characters, the longest tag Log.isLoggable accepts on older API levels before it
     * throws IllegalArgumentException.
     */
    private static final String TAG = "WearAndPhoneBatPROVSrvs";

    @Override
    public void a(
            int complicationId, int dataType, a.a.b.m.a_2 complicationManager) {
        // Set before scheduling; a(int) below resets it, so the flag shows which of the two ran
        // last.
        MonitorBatteryLevelJobService.jobResult = true;

        MonitorBatteryLevelJobService.scheduleJob(getApplicationContext(), false);
    }

    @Override
    public void b(
            int complicationId,
            int dataType,
            a.a.b.m.a_2 complicationManager) {
        // Default Android battery broadcast receiver
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and returns the last sticky ACTION_BATTERY_CHANGED
        // intent.
        Intent batteryStatus = registerReceiver(null, ifilter);
        int rawlevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

        int volts = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

        double voltsDouble = (volts/1000.0);
        double roundedVolts = Math.round(voltsDouble * 100);
        roundedVolts = roundedVolts/100;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String roundedFinalVolts = decimalFormat.format(roundedVolts);
        String roundedVoltsStr = roundedFinalVolts + "V";

        // Level over scale as a percentage, e.g. level 150 with scale 200 gives 75.0; only the
        // icon choice below uses it.
        double batteryPct = (rawlevel / (double) scale) * 100.0;
        String batteryLevel = Integer.toString((int)batteryPct);


        ComplicationData complicationData = null;

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // EXTRA_PLUGGED is 0 on battery, so any plugged source counts as charging even if the
        // status is discharging.
        isCharging = isCharging || chargePlug > 0;

        String iconString = "ic_battery_";

        if (isCharging) {
            iconString = iconString + "charging_";
        }

        // Covers everything under 25, including a percentage made negative by missing extras.
        String batteryLevelFinal = "20";

        // The checks are not exclusive; each later match overwrites, so the highest passed
        // threshold wins. Example: 60 passes 25, 40 and 55, giving "60".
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

        // Example: charging at 60 gives "ic_battery_charging_60_black_24dp".
        iconString = iconString + batteryLevelFinal + "_black_24dp";

        // getIdentifier returns 0 when no drawable has that name.
        int iconInt =
                WearAndPhoneBatteryLevelProviderService.this.getApplicationContext()
                        .getResources()
                        .getIdentifier(iconString,
                                "drawable", WearAndPhoneBatteryLevelProviderService.this
                                        .getApplicationContext().getPackageName());

        // Create Tap Intent to update this complication
        Intent updateIntent = new Intent(WearAndPhoneBatteryLevelProviderService.this.getApplicationContext(), UpdateComplicationDataService.class);
        updateIntent.setAction(UpdateComplicationDataService.ACTION_UPDATE_COMPLICATION);
        updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_ID, complicationId);
        updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_CLASS, 3);

        // PendingIntent identity ignores extras, so the complication id as request code keeps each
        // complication's tap intent separate.
        PendingIntent pendingUpdateIntent = PendingIntent.getService(WearAndPhoneBatteryLevelProviderService.this.getApplicationContext(), complicationId, updateIntent, 0);

        switch (dataType) {
            case ComplicationData.TYPE_SHORT_TEXT: {
                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_SHORT_TEXT);
                // Shows the level kept by the job service, not the batteryPct computed here.
                builder.a("SHORT_TEXT", ComplicationText.a("W " + MonitorBatteryLevelJobService.lastBatteryLevel + "%"));
                builder.a("TAP_ACTION", pendingUpdateIntent);
                complicationData = builder.a();
                break;
            }
            case ComplicationData.TYPE_LONG_TEXT: {
                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_LONG_TEXT);
                // Two lines; the phone part is fixed text, not a reading.
                builder.a("LONG_TEXT", ComplicationText.a("Wear " + MonitorBatteryLevelJobService.lastBatteryLevel + "%" + "\n" + "Phone 100%" ) );
                builder.a("TAP_ACTION", pendingUpdateIntent);
                builder.a("ICON", Icon.createWithResource(this, iconInt));
                complicationData = builder.a();
                break;
            }
            case ComplicationData.TYPE_SMALL_IMAGE: {

                ComplicationData.b_2 builder = new ComplicationData.b_2(ComplicationData.TYPE_SMALL_IMAGE);
                builder.a("TAP_ACTION", pendingUpdateIntent);
                // Validate that IMAGE_STYLE is allowed for this type, then store the style
                ComplicationData.a("IMAGE_STYLE", builder.a);
                builder.b.putInt("IMAGE_STYLE", 2);

                String wearBatteryLevelSmall = MonitorBatteryLevelJobService.lastBatteryLevel + "%" ;

                Drawable iconDrawable =  b.h.e.a_2.a(this, R.drawable.ic_watch_and_phone_sample_icon_square);
                // Sized to the drawable's intrinsic pixels, so the text layout below scales with
                // that size.
                Bitmap iconBitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconBitmap);
                iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                iconDrawable.draw(canvas);

                Typeface tf = Typeface.create("Helvetica",Typeface.BOLD);

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTypeface(tf);
                paint.setTextAlign(Paint.Align.CENTER);
                // Starts at 11 dp; the fit check below may drop it to 7 dp.
                paint.setTextSize(dpToPx(this, 11));

                Rect textRect = new Rect();
                // Measured only to decide whether the smaller size is needed.
                paint.getTextBounds(wearBatteryLevelSmall, 0, wearBatteryLevelSmall.length(), textRect);

                // Second canvas on the same bitmap, so its text joins the icon already drawn into
                // iconBitmap.
                Canvas textCanvas = new Canvas(iconBitmap);

                //If the text is bigger than the canvas , reduce the font size
                if(textRect.width() >= (textCanvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
                    paint.setTextSize(dpToPx(this, 7));        //Scaling needs to be used for different dpi's

                //Calculate the positions

                int xPos = (int) ((textCanvas.getWidth() / 1.3) - 2);     //-2 is for regulating the x position offset

                //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
                int yPos = (int) ((textCanvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

                // Moves the baseline into the upper part of the image. Example: height 100, ascent
                // -20, descent 5 gives yPos 57 and upperYPos 33.
                int upperYPos = (int) (yPos / 1.7) ;

                // With CENTER alignment xPos is the text's midpoint, e.g. width 100 gives 74,
                // putting the label right of centre.
                textCanvas.drawText(wearBatteryLevelSmall, xPos, upperYPos, paint);

                // Wraps the bitmap just drawn on, so both icon and text reach the Icon.
                Bitmap smallImageBitmap = new BitmapDrawable(this.getResources(), iconBitmap).getBitmap();

                Icon smallImageIcon = Icon.createWithBitmap(smallImageBitmap);

                builder.a("SMALL_IMAGE", smallImageIcon);
                // The burn-in variant is the plain resource, without the drawn percentage.
                builder.a("SMALL_IMAGE_BURN_IN_PROTECTION", Icon.createWithResource(this,
                        R.drawable.ic_watch_and_phone_sample_icon_square));
                complicationData = builder.a();

                break;
            }

            default:
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Unexpected complication type " + dataType);
                }
        }

        // Types outside the three cases leave this null, so nothing is passed on.
        if (complicationData != null) {
            complicationManager.a(complicationId, complicationData);

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void a(int complicationId) {
        // Clears the flag the three-argument a set before scheduling the job.
        MonitorBatteryLevelJobService.jobResult = false;

    }

    /**
     * Converts density-independent pixels to pixels for this context's display.
     */
    public static int dpToPx(Context c, int dp) {

        float density = c.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to nearest: 7 dp at density 1.5 gives 10.5 + 0.5 =
        // 11 px.
        return (int)((float)dp * density + 0.5f);

    }
}
