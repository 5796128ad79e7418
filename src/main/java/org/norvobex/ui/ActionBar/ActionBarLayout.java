package org.norvobex.ui.ActionBar;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds a stack of chat screens and shows the top one; closing the last one calls onStackEmpty.
 */
public class ActionBarLayout extends FrameLayout {
    /**
     * The last element is the screen shown; the ones below are paused and hidden.
     */
    public ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    protected Activity parentActivity;
    /** Run when the last screen closes, to leave the chat. */
    public Runnable onStackEmpty;

    public ActionBarLayout(Activity activity) {
        super(activity);
        parentActivity = activity;
    }

    private BaseFragment top() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    /** Makes the screen's view, shows it over the current one and resumes it. */
    public boolean presentFragment(BaseFragment fragment) {
        // A refused screen leaves the stack untouched and gets no parent layout.
        if (fragment == null || !fragment.onFragmentCreate()) {
            return false;
        }
        fragment.setParentLayout(this);
        View view = fragment.fragmentView;
        // The view is made once per fragment. A reused view is first detached from its old parent,
        // since addView throws for a view that already has one.
        if (view == null) {
            view = fragment.createView(parentActivity);
            fragment.fragmentView = view;
            // Runs only when the view is new, after fragmentView is set.
            fragment.initActionMenu();
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taken before the push, so this is the old top. It is paused and hidden only after the
        // new view is added.
        BaseFragment previous = top();
        if (previous != null) {
            previous.onPause();
            previous.fragmentView.setVisibility(GONE);
        }
        fragmentsStack.add(fragment);
        fragment.onResume();
        return true;
    }

    /** Destroys the screen; when it was on top, the one below comes back. */
    public void removeFragment(BaseFragment fragment) {
        int index = fragmentsStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // Only the top screen is paused here; a lower one was paused when it was covered.
        boolean wasTop = index == fragmentsStack.size() - 1;
        if (wasTop) {
            fragment.onPause();
        }
        fragmentsStack.remove(index);
        fragment.onFragmentDestroy();
        removeView(fragment.fragmentView);
        BaseFragment current = top();
        // Closing the last screen hands control to onStackEmpty.
        if (current == null) {
            if (onStackEmpty != null) {
                onStackEmpty.run();
            }
        } else if (wasTop) {
            // Removing a lower screen leaves the shown one as it is.
            current.fragmentView.setVisibility(VISIBLE);
            current.onResume();
        }
    }

    /** Asks the top screen first; it may keep itself open. */
    public void onBackPressed() {
        BaseFragment current = top();
        if (current != null && current.onBackPressed()) {
            // This may empty the stack and so run onStackEmpty.
            removeFragment(current);
        }
    }

    public void onResume() {
        BaseFragment current = top();
        if (current != null) {
            current.onResume();
        }
    }

    public void onPause() {
        BaseFragment current = top();
        if (current != null) {
            current.onPause();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseFragment fragment : fragmentsStack) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    /** Destroys every screen, as when the chat closes. */
    public void clear() {
        // Pops from the top. No screen is paused, and onStackEmpty is not run.
        while (!fragmentsStack.isEmpty()) {
            BaseFragment fragment = fragmentsStack.remove(fragmentsStack.size() - 1);
            fragment.onFragmentDestroy();
            removeView(fragment.fragmentView);
        }
    }
}
