/*
 * Robolectric tests for the room-member removal screen. Each test starts the chat test host,
 * registers five users and a room holding them, and opens the chat activity. The first test
 * reaches the removal list from the room settings screen, checks how members are grouped, marks
 * one member and confirms, then checks the room's member array and the call sent to the game
 * engine. The second test opens the removal fragment directly for a channel id that was never
 * created.
 */
package com.talvidor.chatservicev3.ui.Room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChatChannel;
import com.talvidor.chatservicev3.ChatTestHost;

import org.dalvaria.engine.GameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Removing room members: members by pinyin initial, "#" last; removal after the confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CSRoomMemberRemoveFragmentTest {
    private static final String ROOM = "dalvaria_custom_remove";
    private final ChatTestHost host = new ChatTestHost();
    private ChatChannel room;

    @Before
    public void open() throws Exception {
        host.start();
        ChatServiceController.chat_language_on = false;
        // The five names cover a Latin lower-case name, a Chinese name, a Latin capitalised name,
        // a name starting with a digit and an empty name, so every grouping rule of the list is
        // reached.
        ChatTestHost.user("3001", "zed", 0);
        ChatTestHost.user("3002", "\u5b89\u5a1c", 0);
        ChatTestHost.user("3003", "Bob", 0);
        ChatTestHost.user("3004", "7up", 0);
        ChatTestHost.user("3005", "", 0);
        // The room is kept so the test can read its member array after the removal.
        room = ChatTestHost.room(ROOM, "1001", "1001", "3001", "3002", "3003", "3004", "3005");
        host.openChatActivity(-1);
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    @Test
    public void markedMemberIsRemovedAfterTheConfirm() {
        Bundle args = new Bundle();
        args.putString("channelID", ROOM);
        CSChatRoomSettingFragment settings = host.present(new CSChatRoomSettingFragment(args));
        // Tapping this action on the settings view pushes the removal fragment, which host.top()
        // then returns.
        ChatTestHost.tapAction(settings.getFragmentView(), "105397");
        View view = host.top().getFragmentView();
        ExpandableListAdapter members = ChatTestHost.find(view, ExpandableListView.class).getExpandableListAdapter();
        // Five members give four groups here: the Chinese name under A, Bob under B, zed under Z,
        // and 7up with the empty name under #, which sorts last.
        assertEquals(4, members.getGroupCount());
        assertEquals("A (1)", members.getGroup(0) + " (" + members.getChildrenCount(0) + ")");
        assertEquals("# (2)", members.getGroup(3) + " (" + members.getChildrenCount(3) + ")");

        // Only Bob is marked, so only uid 3003 should leave.
        ChatTestHost.tapText(view, "Bob");
        ChatTestHost.tapText(view, "105399");
        ChatTestHost.confirm();

        // The remaining uids keep their order, so the removal takes 3003 out without reordering
        // the array.
        assertEquals("[1001, 3001, 3002, 3004, 3005]", room.memberUidArray.toString());
        // The kick request is recorded with the room id and a list holding only the marked uid.
        assertTrue(GameEngine.calls.contains("kickChatRoomMember [" + ROOM + ", [3003]]"));
    }

    @Test
    public void roomThatIsNotKnownShowsNoMembers() {
        Bundle args = new Bundle();
        args.putString("channelID", "dalvaria_custom_gone");
        host.present(new CSRoomMemberRemoveFragment(args));

        // An unknown channel id gives an empty adapter rather than an error.
        assertEquals(0, ChatTestHost.find(host.top().getFragmentView(), ExpandableListView.class).getExpandableListAdapter().getGroupCount());
    }
}
