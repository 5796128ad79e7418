package org.norvobex.ui.ActionBar;

import android.content.Context;
import android.widget.ImageView;

/**
 * One icon of an action bar menu.
 */
public class ActionBarMenuItem extends ImageView {

    public ActionBarMenuItem(Context context) {
        super(context);
        // Scales the icon down to fit and never up, keeping its aspect ratio.
        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
