/*
 * Builds a row with single-line text and a Switch at the end edge, mirrored for right-to-left
 * locales. The switch's toggle is overridden to do nothing, so a tap leaves its state alone and
 * only fires the click listener. The owner then calls setChecked with the new state.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.norvobex.messenger.LocaleController;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

/**
 * A row of text with a switch; a tap on the switch goes to the listener that its owner sets, and
 * the owner sets the new state.
 */
public class TextCheckCell extends FrameLayout {
    private final TextView textView;
    private final Switch checkBox;

    public TextCheckCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setSingleLine(true);
        textView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 17, 0, 70, 0));
        checkBox = new Switch(context) {
            // Overriding toggle keeps a tap from flipping the switch by itself; the state changes
            // when the owner calls setChecked.
            @Override
            public void toggle() {
                // the listener sets the new state
            }
        };
        addView(checkBox, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 14, 0, 14, 0));
    }

    public void setTextAndCheck(String text, boolean checked, boolean divider) {
        textView.setText(text);
        // Sets the state directly, without going through toggle.
        checkBox.setChecked(checked);
        Theme.createChatResources(getContext(), false);
        setBackgroundDrawable(divider ? Theme.common_line_Drawable : null);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        // Reads the state the owner last set, since a tap alone does not change it.
        return checkBox.isChecked();
    }

    public void setCheckBoxOnClickListener(OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }
}
