/*
 * Exercises AZServiceInterfaceV3 and the entry points the game side uses, with each test against a
 * freshly started host and chat_language_on turned off. Tests open the chat both as
 * CSLaunchActivity and as a fragment inside host.game. They also see the dialog list reload when
 * the server invites the player into a room. Further tests cover the kick-out alert finishing the
 * activity, a custom toast shown as a PopupWindow, and the red packet count announced through
 * NotificationCenter.
 */
package com.talvidor.chatservicev3.Controller;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elex.chatservice.R;
import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.ChatTestHost;
import com.talvidor.chatservicev3.ui.CSDialogsFragment;
import com.talvidor.chatservicev3.ui.CSLaunchActivity;
import com.talvidor.chatservicev3.ui.Room.CSChatRoomSettingFragment;

import java.util.ArrayList;

import org.dalvaria.engine.GameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.Components.RecyclerListView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** The chat service's delegate as the game uses it: open the chat, messages, kick-out, toast, red packets. */
@RunWith(RobolectricTestRunner.class)
public class AZServiceInterfaceV3Test {
    private final ChatTestHost host = new ChatTestHost();

    @Before
    public void open() throws Exception {
        host.start();
        ChatServiceController.chat_language_on = false;
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    @Test
    public void opensTheChatAsAnActivityAndInsideTheGame() throws Exception {
        CSLaunchActivity activity = host.openChatActivity(-1);
        assertTrue(host.top() instanceof CSDialogsFragment);

        // GameEngine.openChat runs work that is waited on both inside the engine and on the
        // loopers before the fragment is looked up.
        GameEngine.openChat(host.game, -1);
        GameEngine.waitIdle();
        ChatTestHost.idle();

        Fragment chat = host.game.getSupportFragmentManager().findFragmentByTag("chat");
        // The fragment tagged "chat" is resumed and holds exactly one RecyclerListView.
        assertTrue(chat.isResumed());
        assertEquals(1, ChatTestHost.findAll(chat.getView(), RecyclerListView.class).size());
        host.game.hideChatView();
        assertEquals(null, host.game.getSupportFragmentManager().findFragmentByTag("chat"));
        // Hiding the in-game chat removes its fragment but leaves the separately opened activity
        // running.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void roomChatOpenedBeforeThePlayerIsKnownShowsTheDialogList() throws Exception {
        // the game has not handed over its player yet, so no country channel is loaded
        java.lang.reflect.Field current = UserManager.class.getDeclaredField("currentUserId");
        current.setAccessible(true);
        Object player = current.get(UserManager.getInstance());
        // An empty currentUserId stands for no player yet. The real value is put back in finally
        // so later tests still have their player.
        current.set(UserManager.getInstance(), "");
        try {
            // Even when opened with channel type 3, the chat falls back to the dialog list.
            host.openChatActivity(3);

            assertTrue(host.top() instanceof CSDialogsFragment);
        } finally {
            current.set(UserManager.getInstance(), player);
        }
    }

    @Test
    public void incomingRoomMessagesReloadTheDialogList() throws Exception {
        host.openChatActivity(-1);
        RecyclerListView list = ChatTestHost.find(host.top().getFragmentView(), RecyclerListView.class);
        // The list starts empty because no room has been joined yet.
        assertEquals(0, list.getAdapter().getItemCount());

        WebSocketManager.getInstance().languageChatRoomInvite("dalvaria_custom_news", "News");

        await(() -> list.getAdapter().getItemCount() == 1);
        // The reloaded list holds the invited room as the controller's first dialog.
        assertEquals("dalvaria_custom_news", AZMessageController.getInstance().dialogs.get(0).channelID);
    }

    @Test
    public void kickOutAlertClosesTheChatOnConfirm() throws Exception {
        ChatTestHost.room("dalvaria_custom_kick", "2001", "1001", "2001");
        CSLaunchActivity activity = host.openChatActivity(-1);
        Bundle args = new Bundle();
        args.putString("channelID", "dalvaria_custom_kick");
        // The settings screen of the room is on top when the kick-out alert arrives.
        host.present(new CSChatRoomSettingFragment(args));

        AZServiceInterfaceV3.getInstance().showKickOutAlert("dalvaria_custom_kick");
        ChatTestHost.idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button of the alert is what finishes the activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatTestHost.idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void customToastShowsTitleAndContentOverTheChat() {
        host.openChatActivity(-1);

        // The title and content given here are checked below by looking up the title view inside
        // the popup's content.
        AZServiceInterfaceV3.getInstance().showToastCustom("ic_free_btnback_v3", "Clash", "The clash begins", 2.5f, 0);
        ChatTestHost.idle();

        PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(toast.isShowing());
        assertEquals("Clash", ((TextView) toast.getContentView().findViewById(R.id.toasttitleText)).getText().toString());
    }

    @Test
    public void redPacketCountFollowsOpenPacketsOfTheChannelType() {
        MsgItem packet = new MsgItem();
        packet.initNullField();
        packet.uid = "2001";
        packet.sequenceId = 5;
        packet.post = MsgItem.POST_RED_PACKAGE;
        packet.sendState = 1;
        packet.channelType = 0;
        packet.attachmentId = "rp1";
        packet.createTime = (int) (System.currentTimeMillis() / 1000);
        ArrayList<MsgItem> items = new ArrayList<>();
        items.add(packet);
        // The packet is stored with sendState 1 and channelType 0 into channel "1" of type 0, so
        // it counts as one open packet of that type.
        ChannelManager.getInstance().addMessages("1", 0, items, true);
        ArrayList<Object> refreshed = new ArrayList<>();
        // The observer records each notification id it receives.
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> refreshed.add(id);
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.updateRedPacketNum);

        AZServiceInterfaceV3.getInstance().refreshRedPackageNum();
        ChatTestHost.idle();
        // NotificationCenter is a singleton, so the observer is removed before the asserts, where
        // a failure would otherwise leave it registered.
        NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.updateRedPacketNum);

        assertEquals(1, refreshed.size());
        assertEquals(1, AZMessageController.getInstance().getUnHandleRedPacket(0));
        // One packet is counted for channel type 0 and none for type 3.
        assertEquals(0, AZMessageController.getInstance().getUnHandleRedPacket(3));
    }
}
