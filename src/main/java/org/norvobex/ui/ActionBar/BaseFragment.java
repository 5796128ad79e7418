/*
 * A base for chat screens that ActionBarLayout drives. The layout calls onFragmentCreate and
 * setParentLayout, then createView and initActionMenu once, and then onResume, onPause and
 * onFragmentDestroy as screens are stacked and removed. Subclasses override these hooks. The base
 * tracks one visible dialog, which it dismisses when another is shown or when the screen is
 * destroyed.
 */
package org.norvobex.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.elex.chatservice.model.ChatChannel;

/**
 * One chat screen, shown in an ActionBarLayout: it makes its view and reacts to the layout's
 * lifecycle.
 */
public class BaseFragment {
    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    protected Bundle arguments;
    public ChatChannel currentChannel;
    private Dialog visibleDialog;

    public BaseFragment() {
        // Gives every screen a non-null arguments bundle.
        this(new Bundle());
    }

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public View createView(Context context) {
        return null;
    }

    public void initActionMenu() {
    }

    /** False refuses the screen: it is not shown. */
    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** True lets the layout close the screen on back. */
    public boolean onBackPressed() {
        return true;
    }

    void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
        // The action bar is made on the first attach and kept if the screen is attached again.
        if (actionBar == null) {
            actionBar = new ActionBar(layout.getContext());
        }
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.removeFragment(this);
        }
    }

    public boolean presentFragment(BaseFragment fragment) {
        // Returns false while the screen is not attached to a layout.
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.parentActivity : null;
    }

    public Dialog showDialog(Dialog dialog) {
        // Only one dialog is tracked: an open one is dismissed before the new one replaces it.
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        dialog.show();
        return dialog;
    }
}
