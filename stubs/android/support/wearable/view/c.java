package android.support.wearable.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the wearable support library's ConfirmationOverlay: covers the activity with a
 * success (green) or failure (red) message for a second, then calls its listener.
 */
public final class c {
    /** 0 success, 1 failure */
    public int a;
    /** called once the overlay is gone */
    public a b;

    /** showOn */
    public void a(Activity activity) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final TextView overlay = new TextView(activity);
        overlay.setText(a == 1 ? "Failed" : "Done");
        overlay.setTextColor(0xFFFFFFFF);
        overlay.setBackgroundColor(a == 1 ? 0xFFC62828 : 0xFF2E7D32);
        overlay.setGravity(Gravity.CENTER);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.postDelayed(() -> {
            root.removeView(overlay);
            if (b != null) {
                b.a();
            }
        }, 1000);
    }

    /** OnAnimationFinishedListener */
    public interface a {
        void a();
    }
}
