package b.h.e;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's ContextCompat drawable lookup.
 */
public final class a_2 {

    /** getDrawable */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
