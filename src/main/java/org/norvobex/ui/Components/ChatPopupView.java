/*
 * Wraps itself in a full-size, focusable PopupWindow that is created in the constructor. Showing,
 * checking and dismissing all go to that window.
 */
package org.norvobex.ui.Components;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.norvobex.ui.ActionBar.Theme;

/**
 * A view shown in its own full-size popup window over a parent view.
 */
public class ChatPopupView extends FrameLayout {
    protected PopupWindow popupView;

    public ChatPopupView(Context context) {
        super(context);
        // The background drawable is null until the shared drawables are built, so they are made
        // first.
        Theme.createChatResources(context, false);
        setBackgroundDrawable(Theme.fragment_commonBgDrawable);
        // The final true makes the window focusable, so it takes key events such as back while it
        // is shown.
        popupView = new PopupWindow(this, LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, true);
        popupView.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupView.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupView.isShowing();
    }

    public void dismiss() {
        popupView.dismiss();
    }
}
