package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's drawer toggle (ActionBarDrawerToggle): the drawer-arrow icon
 * on the toolbar opens and closes the drawer, and follows it.
 */
public class b implements DrawerLayout.DrawerListener {
    /** the toolbar that shows the icon */
    public final Delegate a;
    public final DrawerLayout b;
    /** the drawer-arrow icon */
    public final android.support.v7.c.a.b c_3 = new android.support.v7.c.a.b();
    /** whether the drawer indicator is shown */
    public boolean d = true;
    /** descriptions of the icon while closed and open: none */
    public final int e = 0;
    public final int f = 0;
    /** whether the hidden navigation was reported */
    public boolean h;

    public b(Activity activity, final DrawerLayout drawer, Toolbar toolbar) {
        a = new Delegate(toolbar);
        b = drawer;
        toolbar.setNavigationOnClickListener(view -> {
            if (drawer.b()) {
                drawer.a();
            } else {
                drawer.openDrawer();
            }
        });
    }

    /** setPosition */
    public void b(float position) {
        c_3.setProgress(position);
    }

    @Override
    public void onDrawerChanged(boolean open) {
        b(open ? 1.0F : 0.0F);
    }

    /** Shows the icon as the toolbar's navigation button. */
    public static final class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** isNavigationVisible: a toolbar always has room for it */
        public boolean c() {
            return true;
        }

        /** setActionBarUpIndicator */
        public void a(Drawable icon, int descriptionRes) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(descriptionRes);
        }
    }
}
