/*
 * Builds a row with single-line text that fills it and a 40dp icon centred vertically at the end
 * edge, mirrored for right-to-left locales. setTextAndAction fills both, and draws the shared line
 * background when divider is set.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.norvobex.messenger.LocaleController;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

/**
 * A row of text with an action icon; a tap on the icon goes to the action listener.
 */
public class TextActionCell extends FrameLayout {
    private final TextView textView;
    private final ImageView actionView;

    public TextActionCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setSingleLine(true);
        textView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // In left-to-right layout, the 70dp right margin keeps the text clear of the 40dp icon and
        // its 14dp margins on both sides, 40 + 14 + 14 = 68dp.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 17, 0, 70, 0));
        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(actionView, LayoutHelper.createFrame(40, 40, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 14, 0, 14, 0));
    }

    public void setTextAndAction(String text, Drawable action, boolean divider) {
        textView.setText(text);
        actionView.setImageDrawable(action);
        // Theme's drawables are built on the first call; later calls return at once.
        Theme.createChatResources(getContext(), false);
        // A null background when divider is false clears any line set by an earlier call.
        setBackgroundDrawable(divider ? Theme.common_line_Drawable : null);
    }

    public void setActionListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
