/*
 * Builds a 48dp settings row with a label on the start side and the room name on the end side,
 * mirrored for right-to-left locales. Only the name view takes clicks, through setOnclickListener.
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
 * The room-name row: a label and the name; a tap on the name asks to edit it.
 */
public class RoomEditNameCell extends FrameLayout {
    private final TextView textView;
    private final TextView valueView;

    public RoomEditNameCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // The label is pinned to the start edge with 17dp side margins; in right-to-left locales,
        // start means right.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 48, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 17, 0, 17, 0));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setTextColor(Theme.getColor("alliance_section_titleText"));
        valueView.setSingleLine(true);
        valueView.setGravity((LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        // The value sits on the edge opposite the label.
        addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 48, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, 17, 0, 17, 0));
    }

    /** The check mark is not shown in this row. */
    public void setTextAndValueAndCheck(String text, String value, boolean checked, boolean divider) {
        textView.setText(text);
        valueView.setText(value);
        // The shared drawables must exist before common_line_Drawable is read. After the first
        // call, this returns at once.
        Theme.createChatResources(getContext(), false);
        setBackgroundDrawable(divider ? Theme.common_line_Drawable : null);
    }

    public void setOnclickListener(OnClickListener listener) {
        // The listener goes on the value view only, so a tap on the label or on empty space does
        // nothing.
        valueView.setOnClickListener(listener);
    }
}
