package support.wear.base.activity;

import android.app.Activity;

/**
 * Stand-in for the watch's base activity (the wearable support library's WearableActivity), on
 * the platform Activity.
 */
public class BaseWearActivity extends Activity {
}
