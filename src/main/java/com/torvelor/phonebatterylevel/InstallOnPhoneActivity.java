package com.torvelor.phonebatterylevel;

import support.wear.base.activity.BaseWearActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Wear screen offering to install the companion app on the phone. It closes itself only when the
 * node monitor reports status 3, a phone with the app; other statuses leave it open.
 */
public class InstallOnPhoneActivity extends BaseWearActivity
        implements
        WearNodeMonitor.StatusCallback {

        public Context context = this;

        public WearNodeMonitor wearSync;

        @Override
        public void onStatusChanged(int status, String nodeId) {
                if (status == 3) {
                        finish();
                }
        }

        public void onClickButtonInstallPhoneApp(View view) {
                wearSync.installOnPhone();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.install_app_on_phone);
                TextView siteText = (TextView) findViewById(R.id.textViewsdfsd);
                // Created here so onResume and onPause always find it set. The name matches the
                // capability PhoneBatteryLevelProviderService looks up.
                wearSync = new WearNodeMonitor(context, "phone_battery_mobile_app");
        }

        @Override
        public void onPause() {
                super.onPause();
                // Listening is limited to the foreground and pairs with connect in
                // onResume.
                wearSync.releaseListeners();

        }

        @Override
        public void onResume() {
                super.onResume();
                wearSync.connect();
        }

}
