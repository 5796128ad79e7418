/*
 * Builds a single-line text row that fills its frame with 17dp side margins, aligned to the start
 * edge for the locale. No text colour is set here, so the owner chooses it through setTextColor.
 * setText draws the shared line background when divider is set.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.norvobex.messenger.LocaleController;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

/**
 * A row of text, with a line below when divider is set.
 */
public class TextSettingsCell extends FrameLayout {
    private final TextView textView;

    public TextSettingsCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 17, 0, 17, 0));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setText(String text, boolean divider) {
        textView.setText(text);
        // The shared drawables are built here on first use, so the line exists before it is read.
        Theme.createChatResources(getContext(), false);
        setBackgroundDrawable(divider ? Theme.common_line_Drawable : null);
    }
}
