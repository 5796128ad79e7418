/*
 * Presents the blocked-players screen on the chat host's layout stack. The tests check that its
 * back item pops it, and that tapping a player row posts chatForDialogOperate with the player's
 * uid and opens the player screen. They also check that posting blockedUsersDidLoaded rebuilds the
 * list from the block list. Each test starts from a host whose chat activity is open and whose
 * block list holds player 2001.
 */
package org.norvobex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.elex.chatservice.model.UserManager;
import com.talvidor.chatservicev3.ChatTestHost;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.Cells.ImageTextCell;
import org.norvobex.ui.Components.RecyclerListView;
import org.robolectric.RobolectricTestRunner;

/** The blocked-players screen in the chat's ActionBarLayout: present, back, row taps, reload. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerActivityTest {
    private final ChatTestHost host = new ChatTestHost();

    @Before
    public void open() throws Exception {
        // The host is started and its chat activity opened before any screen is presented on its
        // layout.
        host.start().openChatActivity(-1);
        ChatTestHost.user("2001", "Troll", 1);
        UserManager.getInstance().addRestrictUser("2001", UserManager.BLOCK_LIST);
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    @Test
    public void presentedScreenClosesOnItsBackItem() {
        // Stack size before presenting; popping the screen must bring it back to exactly this.
        int below = host.layout().fragmentsStack.size();
        ChatManagerActivity screen = host.present(new ChatManagerActivity(new Bundle()));
        assertSame(screen, host.top());

        ChatTestHost.tapMenu(screen, ActionBarMenu.MENU_VIEW_BACK);

        assertEquals(below, host.layout().fragmentsStack.size());
    }

    @Test
    public void tappedPlayerRowOpensThePlayerAndBlockChangesReloadTheList() {
        ChatManagerActivity screen = host.present(new ChatManagerActivity(new Bundle()));
        RecyclerListView list = ChatTestHost.find(screen.getFragmentView(), RecyclerListView.class);
        ArrayList<Object> opened = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> opened.add(args[0]);
        // The observer is removed right after the tap because the notification center is a shared
        // instance.
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.chatForDialogOperate);

        ChatTestHost.findAll(list, ImageTextCell.class).get(0).performClick();
        NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.chatForDialogOperate);

        assertEquals("2001", ((Bundle) opened.get(0)).getString("uid"));
        assertEquals(PlayerInfoActivity.class, host.top().getClass());
        // Back pops the player screen, so the list screen is on top again before the reload.
        host.layout().onBackPressed();
        UserManager.getInstance().addRestrictUser("2002", UserManager.BLOCK_LIST);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.blockedUsersDidLoaded);
        // With 2001 and 2002 blocked, the test expects three rows after the reload.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
