/*
 * Drives CSChatRoomSettingFragment through a room with members 1001 and 2001 and a known second
 * user, 2002. A rename goes to the game and to the shown row. Several switches change values that
 * are read back from the database after the channels are reloaded. Adding a member goes through
 * CSMemberSelectorFragment and returns to the settings screen. The quit test uses a separate room
 * the server invited the player into, so leaving can be seen as the channel disappearing. Rows and
 * buttons are found by their shown text or key strings through ChatTestHost helpers.
 */
package com.talvidor.chatservicev3.ui.Room;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static com.talvidor.chatservicev3.ChatTestHost.switchOn;
import static com.talvidor.chatservicev3.ChatTestHost.tapSwitch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.ChatTestHost;
import com.talvidor.chatservicev3.ui.CSDialogsFragment;

import org.dalvaria.engine.GameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvobex.ui.Cells.RoomEditNameCell;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The room settings screen: rename, members, the switches and quit, with the list rebinding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CSChatRoomSettingFragmentTest {
    private static final String ROOM = "dalvaria_custom_guild";
    private final ChatTestHost host = new ChatTestHost();
    private ChatChannel room;

    @Before
    public void open() throws Exception {
        host.start();
        ChatServiceController.chat_language_on = false;
        ChatTestHost.user("2001", "Boss", 5);
        ChatTestHost.user("2002", "Newbie", 1);
        // The room starts with members 1001 and 2001, which is the start of the member array
        // checked after adding 2002.
        room = ChatTestHost.room(ROOM, "1001", "1001", "2001");
        host.openChatActivity(-1);
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    /**
     * Opens the settings screen for ROOM on top of the chat activity and returns the fragment.
     */
    private CSChatRoomSettingFragment settings() {
        Bundle args = new Bundle();
        args.putString("channelID", ROOM);
        return host.present(new CSChatRoomSettingFragment(args));
    }

    @Test
    public void renameGoesToTheGameAndTheRowRebinds() {
        CSChatRoomSettingFragment screen = settings();

        // Tapping the row that shows the room name opens an alert with an EditText, and the new
        // name is typed there before confirming.
        ChatTestHost.tapText(screen.getFragmentView(), "Room " + ROOM);
        ChatTestHost.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText("Guild Hall");
        ChatTestHost.confirm();

        assertEquals("Guild Hall", room.nameText);
        assertTrue(GameEngine.calls.contains("modifyChatRoomName [" + ROOM + ", Guild Hall]"));
        RoomEditNameCell row = ChatTestHost.find(screen.getFragmentView(), RoomEditNameCell.class);
        // The second TextView of the name row shows the new name, which shows the row was bound
        // again.
        assertEquals("Guild Hall", ChatTestHost.findAll(row, android.widget.TextView.class).get(1).getText().toString());
    }

    /** The pin row shows its new state only through the list's rebind. */
    @Test
    public void switchesChangeThePersistedRoom() {
        CSChatRoomSettingFragment screen = settings();
        View view = screen.getFragmentView();

        tapSwitch(view, "170924");
        assertTrue(switchOn(view, "170924"));
        // The first switch makes this room the pinned one in ChatServiceController.topChatRoomUid.
        assertEquals(ROOM, ChatServiceController.topChatRoomUid);
        tapSwitch(view, "110022021");
        tapSwitch(view, "105389");
        tapSwitch(view, "105378");

        assertTrue(switchOn(view, "110022021"));
        assertTrue(switchOn(view, "105389"));
        assertTrue(switchOn(view, "105378"));
        // Re-initialising the database and reloading channels makes the checks below read stored
        // values, not only the in-memory room.
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        ChannelManager.getInstance().loadChannels();
        ChatChannel stored = ChannelManager.getInstance().getChannel(3, ROOM);
        assertEquals("1", stored.settings);
        assertEquals(1, stored.autoPlayState);
        assertEquals(1, stored.autoTranslation);
        // All four switched values come back from storage as "1" or 1.
        assertEquals(1, stored.interrupt);
    }

    @Test
    public void addedMemberJoinsAfterTheConfirm() {
        CSChatRoomSettingFragment screen = settings();

        ChatTestHost.tapAction(screen.getFragmentView(), "105396");
        CSMemberSelectorFragment selector = (CSMemberSelectorFragment) host.top();
        ChatTestHost.tapText(selector.getFragmentView(), "Newbie");
        // After Newbie is picked in the selector, the confirming action is tapped and the alert it
        // raises is confirmed.
        ChatTestHost.tapText(selector.getFragmentView(), "105399");
        ChatTestHost.confirm();

        // Only 2002 is appended, and the game receives an invite for exactly that uid.
        assertEquals("[1001, 2001, 2002]", room.memberUidArray.toString());
        assertTrue(GameEngine.calls.contains("inviteChatRoomMember [" + ROOM + ", [2002]]"));
        // After the invite, the settings screen is on top again.
        assertTrue(host.top() == screen);
    }

    @Test
    public void quitLeavesTheRoomOnTheServer() throws Exception {
        // This room comes from a server invite, so quitting it goes through the server and the
        // channel disappears afterwards.
        WebSocketManager.getInstance().languageChatRoomInvite("dalvaria_custom_quit", "Quit");
        await(() -> ChannelManager.getInstance().getChannel(3, "dalvaria_custom_quit") != null);
        Bundle args = new Bundle();
        args.putString("channelID", "dalvaria_custom_quit");
        CSChatRoomSettingFragment screen = host.present(new CSChatRoomSettingFragment(args));

        ChatTestHost.tapText(screen.getFragmentView(), "170910");
        ChatTestHost.confirm();

        // After the quit is confirmed the dialog list is shown, and the test waits until the
        // channel is removed.
        assertTrue(host.top() instanceof CSDialogsFragment);
        await(() -> ChannelManager.getInstance().getChannel(3, "dalvaria_custom_quit") == null);
    }
}
