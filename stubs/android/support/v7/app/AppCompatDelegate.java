package android.support.v7.app;

import android.app.Activity;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's compat delegate of an activity.
 */
public final class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        activity.setActionBar(toolbar);
    }
}
