/*
 * Builds the top bar of a chat screen as a FrameLayout: a centred single-line title, plus a back
 * button and left and right menus that are added on request. Taps on the back button and on menu
 * icons all reach onItemClick, which forwards the id (-1 for back) to the single listener set by
 * setActionBarMenuOnItemClick. The bar's height is fixed at 48dp, with 24dp more on top while it
 * occupies the status bar.
 */
package org.norvobex.ui.ActionBar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.ui.Components.LayoutHelper;

/**
 * The bar at the top of a chat screen: a title, an optional back button (id -1) and a menu on
 * each side.
 */
public class ActionBar extends FrameLayout {
    private final TextView titleTextView;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;
    private ActionBarMenu leftMenu;
    private ActionBarMenu menu;
    private boolean occupyStatusBar = true;

    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    public ActionBar(Context context) {
        super(context);
        setBackgroundColor(Theme.getColor("actionBarDefault"));
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTextColor(Theme.getColor("chat_actionCellText"));
        titleTextView.setSingleLine(true);
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the status bar occupied, the bar reserves 24dp of top padding and measures exactly
        // 48 + 24 = 72dp tall. Otherwise it measures exactly 48dp, whatever height the parent
        // offers.
        int statusBar = occupyStatusBar ? AndroidUtilities.dp(24) : 0;
        setPadding(0, statusBar, 0, 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + statusBar, MeasureSpec.EXACTLY));
    }

    void onItemClick(int id) {
        // Clicks that arrive before a listener is set are dropped.
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        // The measured height depends on this flag, so a new measure pass is needed.
        requestLayout();
    }

    /** Whether the title may stay over an open menu; the menus here never open over it. */
    public void setAllowOverlayTitle(boolean value) {
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public void setBackButtonImage(int resource) {
        // Each call adds a new button view, and that view is not kept in a field.
        ImageView backButton = new ImageView(getContext());
        backButton.setImageResource(resource);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setOnClickListener(v -> onItemClick(-1));
        addView(backButton, LayoutHelper.createFrame(48, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
    }

    public ActionBarMenu createLeftMenu() {
        // The menu is made on first call and kept, so later calls return the same menu. It sits at
        // the top left, the same corner as the back button.
        if (leftMenu == null) {
            leftMenu = new ActionBarMenu(getContext(), this);
            addView(leftMenu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
        }
        return leftMenu;
    }

    public ActionBarMenu createMenu() {
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
        }
        return menu;
    }
}
