package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's DrawerLayout: children with a layout_gravity are the drawer,
 * shown while it is open and hidden while closed.
 */
public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();
    private boolean open;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOpen(false);
    }

    /** addDrawerListener */
    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    /** isDrawerOpen */
    public boolean b() {
        return open;
    }

    /** closeDrawers */
    public void a() {
        setOpen(false);
    }

    public void openDrawer() {
        setOpen(true);
    }

    /**
     * Opening and closing here switch visibility at once with one callback, while the support
     * library slides the drawer and reports slide offsets, opening and closing.
     */
    private void setOpen(boolean open) {
        this.open = open;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
        for (DrawerListener listener : listeners) {
            listener.onDrawerChanged(open);
        }
    }

    public interface DrawerListener {
        void onDrawerChanged(boolean open);
    }
}
