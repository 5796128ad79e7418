/*
 * Lays out menu icons in a horizontal row, each 48dp wide and full height. Each icon's click calls
 * back into the owning ActionBar with the id that was given to addItem.
 */
package org.norvobex.ui.ActionBar;

import android.content.Context;
import android.widget.LinearLayout;

import org.norvobex.messenger.AndroidUtilities;

/**
 * A row of icons in the action bar; a tap hands the icon's id to the bar's click listener.
 */
public class ActionBarMenu extends LinearLayout {
    public static final int MENU_VIEW_BACK = 1;
    public static final int MENU_VIEW_CLOSE = 2;
    public static final int MENU_INTERRUPT = 3;

    private final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    public void clearItems() {
        removeAllViews();
    }

    public ActionBarMenuItem addItem(final int id, int icon) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext());
        item.setImageResource(icon);
        item.setTag(id);
        addView(item, new LayoutParams(AndroidUtilities.dp(48), LayoutParams.MATCH_PARENT));
        // The id is captured in the lambda and also stored as the view's tag, so it can be read
        // back from the view itself.
        item.setOnClickListener(v -> parentActionBar.onItemClick(id));
        return item;
    }
}
