package android.support.v4.b;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat.
 */
public final class a_2 {

    /** getColor */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
