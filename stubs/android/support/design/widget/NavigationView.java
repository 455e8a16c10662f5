/*
 * The listener's boolean result is ignored here, so no item is ever marked checked, unlike the
 * design library, which checks the item when the listener returns true.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for the design library's NavigationView: shows the items of its app:menu resource as
 * a list and reports the one that is clicked. Each item's view has the item's id.
 */
public class NavigationView extends LinearLayout {
    private a listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int menuRes = 0;
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if ("menu".equals(attrs.getAttributeName(index))) {
                menuRes = attrs.getAttributeResourceValue(index, 0);
            }
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int index = 0; index < menu.size(); index++) {
            final MenuItem item = menu.getItem(index);
            TextView itemView = new TextView(context);
            itemView.setId(item.getItemId());
            itemView.setText(item.getTitle());
            itemView.setPadding(0, 24, 0, 24);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.a(item);
                }
            });
            addView(itemView);
        }
    }

    public void setNavigationItemSelectedListener(a listener) {
        this.listener = listener;
    }

    /** OnNavigationItemSelectedListener */
    public interface a {
        boolean a(MenuItem item);
    }
}
