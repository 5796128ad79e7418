/*
 * Drives AZChatRoomController against the test host. `init()` joins a language room and fills
 * `myChatRoomCount` with member counts per room id, keyed like "9001". The test checks that
 * `getChatRoomIndex` changes with those counts, then leaves the room, reloads the members and
 * waits for the count to fall back to 0.
 */
package com.talvidor.chatservicev3.Controller;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static org.junit.Assert.assertEquals;

import com.elex.chatservice.model.ChannelManager;
import com.talvidor.chatservicev3.ChatTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Language rooms through AZChatRoomController against the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AZChatRoomControllerTest {
    private final ChatTestHost host = new ChatTestHost();
    private final AZChatRoomController rooms = AZChatRoomController.getInstance();

    @Before
    public void open() throws Exception {
        host.start();
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    @Test
    public void joinsARoomWithSpaceCountsItsMembersAndLeaves() throws Exception {
        // The channel id is taken before init, and the test then waits for that channel to appear.
        String english1 = rooms.getChatRoomChannelId("9001");

        rooms.init();

        await(() -> ChannelManager.getInstance().getChannel(3, english1) != null);
        await(() -> Integer.valueOf(1).equals(rooms.myChatRoomCount.get("9001")));
        // "9002" is counted as 0 while the player sits in "9001".
        assertEquals(Integer.valueOf(0), rooms.myChatRoomCount.get("9002"));
        assertEquals("1", rooms.getChatRoomIndex("en"));
        rooms.myChatRoomCount.put("9001", 4);
        // With "9001" at 1 member the index for "en" is "1". Once that count is set to 4 it
        // becomes "2", so the index is chosen from member counts.
        assertEquals("2", rooms.getChatRoomIndex("en"));

        rooms.leaveChatRoom(english1);
        // Leaving alone does not update the count; the members are reloaded, and the test waits
        // for 0.
        rooms.loadChatRoomMembers();

        await(() -> Integer.valueOf(0).equals(rooms.myChatRoomCount.get("9001")));
    }
}
