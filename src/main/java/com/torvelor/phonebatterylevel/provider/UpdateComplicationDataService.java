/*
 * Handles the tap actions that the complication providers attach. An ACTION_UPDATE_COMPLICATION
 * intent carries a complication id and a class code, and the code picks the provider component. A
 * broadcast then asks for that one complication of that provider to be refreshed. IntentService
 * runs onHandleIntent on a worker thread, one intent at a time.
 */
package com.torvelor.phonebatterylevel.provider;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class UpdateComplicationDataService extends IntentService {
        /**
         * The action, extra keys and class codes are package-private, so providers in this
         * package, such as PhoneBatteryLevelProviderService with COMPLICATION_CLASS_PHONE, can
         * build matching intents.
         */
        static final String ACTION_UPDATE_COMPLICATION =
                "com.torvelor.phonebatterylevel.provider.action.UPDATE_COMPLICATION";

        static final String COMPLICATION_ID = "com.torvelor.phonebatterylevel.provider.action.COMPLICATION_ID";

        static final String COMPLICATION_CLASS = "com.torvelor.phonebatterylevel.provider.action.COMPLICATION_CLASS";
        /**
         * Codes 0, 1 and 2 select PhoneBatteryLevelProviderService, WearBatteryTempProviderService
         * and WearBatteryVoltsProviderService in onHandleIntent.
         */
        static final int COMPLICATION_CLASS_PHONE = 0;
        static final int COMPLICATION_CLASS_WEAR_BATT_TEMP = 1;
        static final int COMPLICATION_CLASS_WEAR_BATT_VOLT = 2;


        /**
         * The string names the worker thread that IntentService creates.
         */
        public UpdateComplicationDataService() {
                super("UpdateComplicationDataService");
        }

        @Override
        public void onHandleIntent(Intent intent) {
                // A null intent or any other action does nothing.
                if (intent != null) {
                        String action = intent.getAction();
                        if (ACTION_UPDATE_COMPLICATION.equals(action)) {
                                int id = intent.getIntExtra(COMPLICATION_ID,-1);
                                int complicationClass = intent.getIntExtra(COMPLICATION_CLASS,-1);
                                // Create ComponentName and call update.
                                ComponentName provider;
                                // Any other value, including the missing-extra default -1, falls
                                // through to WearAndPhoneBatteryLevelProviderService.
                                if (complicationClass == COMPLICATION_CLASS_PHONE) {
                                     provider = new ComponentName(getApplicationContext(), PhoneBatteryLevelProviderService.class);
                                } else if (complicationClass == COMPLICATION_CLASS_WEAR_BATT_TEMP) {
                                     provider = new ComponentName(getApplicationContext(), WearBatteryTempProviderService.class);
                                } else if (complicationClass == COMPLICATION_CLASS_WEAR_BATT_VOLT) {
                                     provider = new ComponentName(getApplicationContext(), WearBatteryVoltsProviderService.class);
                                } else {
                                     provider = new ComponentName(getApplicationContext(), WearAndPhoneBatteryLevelProviderService.class);
                                }

                                Context context = getApplicationContext();
                                if (context == null) {
                                        throw new IllegalArgumentException("Context cannot be null");
                                }
                                // An id of 0 or less sends nothing, which covers a missing
                                // COMPLICATION_ID extra read as -1. With class 1 and id 7, the
                                // request names WearBatteryTempProviderService and the id array
                                // {7}.
                                if (id > 0) {
                                        // The request takes an array, here holding only the tapped
                                        // complication, so only that one is refreshed rather than
                                        // all of the provider's complications.
                                        int[] complicationIds ={id};
                                        Intent requestUpdateIntent =
                                                new Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE");
                                        requestUpdateIntent.setPackage("com.google.android.wearable.app");
                                        requestUpdateIntent.putExtra(
                                                "android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT", provider);
                                        requestUpdateIntent.putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS", complicationIds);
                                        requestUpdateIntent.putExtra(
                                                "android.support.wearable.complications.EXTRA_PENDING_INTENT",
                                                PendingIntent.getActivity(context, 0, new Intent(""), 0));
                                        context.sendBroadcast(requestUpdateIntent);
                                }
                        }
                }
        }

}
