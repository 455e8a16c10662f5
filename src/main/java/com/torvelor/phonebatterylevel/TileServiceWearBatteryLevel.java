/*
 * Shows the watch's battery level in a Quick Settings tile. The tile state comes from three values
 * in the PrefsBatStats preferences. While the tile is listening and the screen is on, the service
 * watches those preferences, sends a general request over the data layer, and redraws the tile on
 * every change. createIcon draws a battery drawable at the given level into a bitmap for the tile
 * icon.
 */
package com.torvelor.phonebatterylevel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.torvelor.phonebatterylevel.datalayer.DataSender;

@SuppressLint("Override")
@TargetApi(Build.VERSION_CODES.N)
public class TileServiceWearBatteryLevel extends TileService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreate and used by the listening callbacks and updateTile.
     */
    public SharedPreferences prefs;
    /**
     * Set by screenReceiver from screen on and off broadcasts.
     */
    public boolean screenOff;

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

    //called when the Tile added to the drawer and ready to be used
    @Override
    public void onTileAdded() {

    }

    //called when we remove the tile from the drawer
    @Override
    public void onTileRemoved() {

    }

    //called when the drawer is visible
    @Override
    public void onStartListening() {
        // Uses the same display-state check as MonitorBatteryLevelService2. When the screen is
        // off, no listener is registered and the tile is not redrawn.
        if (!MonitorBatteryLevelService2.isScreenOn(getApplicationContext())) {

            IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

        } else {

            // Paired with the unregister call in onStopListening, so preference changes redraw the
            // tile only while the drawer is open.
            prefs.registerOnSharedPreferenceChangeListener(this);

            new DataSender(getApplicationContext(), "/wear_listener_service/general_request",
                    null, "phone_battery_wear_app", null);

            // The tile is drawn at once from the stored values; later preference changes redraw it
            // through onSharedPreferenceChanged.
            updateTile();
        }
    }

    //called when the drawer is closed
    @Override
    public void onStopListening() {
        // Stops redraws once the drawer closes.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    //called when the user clicks on the tile
    @Override
    public void onClick() {

        //ask for an update (in case it wasn't refreshed)
        new DataSender(getApplicationContext(), "/wear_listener_service/general_request",
                null, "phone_battery_wear_app", null);

        // Redraws from the stored values right after sending the request.
        updateTile();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set here because onCreate runs before any listening callback uses prefs.
        prefs = getApplicationContext().getSharedPreferences("PrefsBatStats", MODE_PRIVATE);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A change to any key, not just the three the tile reads, triggers a full redraw.
        updateTile();
    }

    public final void updateTile() {
        boolean connected = prefs.getBoolean("watch_connected", false);
        // A missing level reads as -1, which updateTile treats as unknown.
        int watchBattLevel = prefs.getInt("watch_battery_level", -1);
        boolean watchCharging = prefs.getBoolean("watch_is_charging", false);

        Tile tile = getQsTile();

        // Connected with level 57 and not charging gives the bolt-less icon at 57 and the label
        // "57%", active. Connected with level -1 gives the label "Not connected", but the icon
        // comes from the connected path at 100 without a bolt.
        if (connected && watchBattLevel != -1) {
            tile.setIcon(createIcon(watchBattLevel, watchCharging, true));
            tile.setLabel((String.valueOf(watchBattLevel) + "%"));
            tile.setState(Tile.STATE_ACTIVE);
            tile.updateTile();
        } else {
            tile.setLabel("Not connected");
            tile.setIcon(createIcon(100, false, connected));
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }


    public final Icon createIcon(int level, boolean charging, boolean connected) {
        int drawableId;

        // Not connected picks the not-connected drawable, with a separate variant on API 28+.
        // Otherwise, the charging flag chooses between the clip with or without the bolt.
        if (!connected)
            drawableId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P? R.drawable.ic_qs_watch_not_connected_28 :
                    R.drawable.ic_qs_watch_not_connected;
        else if (charging)
            drawableId = R.drawable.ic_qs_watch_battery_clip;
        else
            drawableId = R.drawable.ic_qs_watch_battery_clip_no_bolt;

        Drawable battery = getDrawable(drawableId);
        // Drawable levels run from 0 to 10000, so a percentage is scaled by 100; for example, 57
        // becomes 5700. The not-connected drawable keeps its default level.
        if (connected)
            battery.setLevel(level*100);

        // The bitmap takes the drawable's intrinsic size and uses ARGB_8888 to keep transparency.
        // The drawable's bounds are set to fill the whole canvas before drawing.
        Bitmap bitmap = Bitmap.createBitmap(battery.getIntrinsicWidth(),
                battery.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        battery.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        battery.draw(canvas);

        return Icon.createWithBitmap(bitmap);
    }
}
