/*
 * Hosts the chat screens in a standalone activity. onCreate builds an ActionBarLayout, subscribes
 * to player-info and logout notifications, and opens CSDialogsFragment with the intent's "bundle"
 * extra or an empty bundle. While resumed, the activity is ChatServiceController's current
 * activity. When destroyed, it hands that role to previousActivity if that is an Activity.
 */
package com.talvidor.chatservicev3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.view.ICocos2dxScreenLockListener;

import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBarLayout;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.PlayerInfoActivity;

/**
 * The chat as its own activity: it holds the screens' ActionBarLayout, opens the dialog list with
 * the "bundle" extra, and hands the chat back to the game's activity when it closes.
 */
public class CSLaunchActivity extends Activity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Being static, it outlives this activity; it gets the current-activity role back only if it
     * is also an Activity.
     */
    public static ICocos2dxScreenLockListener previousActivity;
    public FrameLayout drawerLayoutContainer;
    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.createChatResources(this, false);
        drawerLayoutContainer = new FrameLayout(this);
        actionBarLayout = new ActionBarLayout(this);
        // Closing the last screen finishes the activity.
        actionBarLayout.onStackEmpty = this::finish;
        drawerLayoutContainer.addView(actionBarLayout);
        setContentView(drawerLayoutContainer);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatForDialogOperate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.appDidLogout);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        actionBarLayout.presentFragment(new CSDialogsFragment(bundle != null ? bundle : new Bundle()));
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so dialogs that use ChatServiceController.getCurActivity, such as
        // AZMenuController's, open over this activity while it is in front.
        ChatServiceController.setCurrentActivity(this);
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    /** After a kick-out the whole chat closes; otherwise the top screen goes back. */
    @Override
    public void onBackPressed() {
        if (ChatServiceController.isNeedClose) {
            // The flag is cleared first so that the next back press behaves normally.
            ChatServiceController.isNeedClose = false;
            finish();
        } else {
            actionBarLayout.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatForDialogOperate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.appDidLogout);
        actionBarLayout.clear();
        // The role is handed back only while this activity is still the current one, so a newer
        // activity that took over keeps its place.
        if (ChatServiceController.getCurActivity() == this && previousActivity instanceof Activity) {
            ChatServiceController.setCurrentActivity((Activity) previousActivity);
        }
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.chatForDialogOperate) {
            // args[0] must be a Bundle, which is passed unchanged to the player info screen.
            actionBarLayout.presentFragment(new PlayerInfoActivity((Bundle) args[0]));
        } else if (id == NotificationCenter.appDidLogout) {
            finish();
        }
    }
}
