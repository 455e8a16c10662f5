package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's compat activity (AppCompatActivity) on the platform
 * Activity: e() hands out the delegate that sets a toolbar as the action bar.
 */
public class e extends Activity {
    private final AppCompatDelegate delegate = new AppCompatDelegate(this);

    /** getDelegate */
    public AppCompatDelegate e() {
        return delegate;
    }
}
