/*
 * Tests WebSocketManager against a local ChatServer that is started fresh for each test. The
 * server's address is set as a system property before connect. The service delegate is a dynamic
 * proxy that records the arguments of each pushChatRoomMembers call and returns null for every
 * call. The socket updates the stores asynchronously, so checks poll with await until the expected
 * state appears. After each test the delegate is cleared and the server stopped.
 */
package com.elex.chatservice.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.controller.ServiceInterfaceDelegate;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;

import org.dalvaria.chatserver.ChatServer;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The chat connection against the chat server stand-in: rooms, member counts, history, quit. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
	private ChatServer server;
	/**
	 * Filled from the proxy's handler and read by the polling test thread; a copy-on-write list
	 * gives the reader a consistent view.
	 */
	private final List<Object[]> memberCounts = new CopyOnWriteArrayList<>();
	private final WebSocketManager socket = WebSocketManager.getInstance();

	@Before
	public void connect() throws Exception {
		server = new ChatServer().start();
		// Set before connect so the manager picks up this server's address.
		System.setProperty(WebSocketManager.WS_SETTING, server.wsAddress());
		DBManager.getInstance().init(RuntimeEnvironment.getApplication());
		ChannelManager.getInstance().loadChannels();
		UserManager.getInstance().loadUsers();
		UserInfo me = new UserInfo("me");
		me.userName = "Me";
		UserManager.getInstance().setCurrentUser(me);
		ServiceInterface.setServiceDelegateV3((ServiceInterfaceDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ServiceInterfaceDelegate.class}, (proxy, method, args) -> {
					if (method.getName().equals("pushChatRoomMembers")) memberCounts.add(args);
					return null;
				}));
		// Runs last, after the stores and the delegate are ready for the callbacks the connection
		// may trigger.
		socket.connect();
	}

	@After
	public void close() throws Exception {
		ServiceInterface.setServiceDelegateV3(null);
		server.stop();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 3000 tries of 10 ms, about 30 s. The final check then fails the test if the
		// condition never held.
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	private static ChatChannel room(String id) {
		// Rooms are looked up as channel type 3.
		return ChannelManager.getInstance().getChannel(3, id);
	}

	@Test
	public void inviteJoinsTheRoomAndCountsShowItsMembers() throws Exception {
		socket.languageChatRoomInvite("r_9001", "English-1");
		// Joining leaves one message in the room.
		await(() -> room("r_9001") != null && room("r_9001").msgList.size() == 1);
		assertEquals("English-1", room("r_9001").nameText);
		assertEquals("[me]", room("r_9001").memberUidArray.toString());
		assertEquals("Me", UserManager.getInstance().getUser("me").userName);

		// Two room ids joined by "|"; the counts come back in the same order: 1 for r_9001, where
		// only "me" is a member, and 0 for r_9002.
		socket.getRoomsMembersCount("r_9001|r_9002");
		await(() -> memberCounts.size() == 1);
		JSONArray counts = (JSONArray) memberCounts.get(0)[0];
		assertEquals(1, counts.getJSONObject(0).getInt("count"));
		assertEquals(0, counts.getJSONObject(1).getInt("count"));
	}

	@Test
	public void joinKeepsWhatIsKnownOfTheMember() throws Exception {
		UserManager.getInstance().getCurrentUser().allianceId = "A1";
		UserManager.getInstance().getCurrentUser().allianceRank = 4;
		socket.languageChatRoomInvite("r_9001", "English-1");
		await(() -> room("r_9001") != null && room("r_9001").msgList.size() == 1);
		// Alliance id and rank set before the join are still there afterwards, so the join does
		// not overwrite them.
		assertEquals("A1", UserManager.getInstance().getCurrentUser().allianceId);
		assertEquals(4, UserManager.getInstance().getCurrentUser().allianceRank);
	}

	@Test
	public void historyPagesOlderMessagesAndQuitLeavesTheRoom() throws Exception {
		socket.languageChatRoomInvite("r_9001", "English-1");
		socket.sendRoomMsg("r_9001", "hello", "");
		socket.sendRoomMsg("r_9001", "again", "");
		// Three messages: the one from joining, plus the two sent.
		await(() -> room("r_9001") != null && room("r_9001").msgList.size() == 3);
		// forget the room here, then page back through the server's history
		DBManager.getInstance().deleteChannel(room("r_9001").getChatTable());
		ChannelManager.getInstance().removeChannelFromMap(room("r_9001").getChatTable().getChannelName());
		socket.getHistory("r_9001", 3);
		// Paging from 3 brings back two older messages; "hello" is the second of them, and
		// latestId becomes "2".
		await(() -> room("r_9001") != null && room("r_9001").msgList.size() == 2);
		assertEquals("hello", room("r_9001").msgList.get(1).msg);
		assertEquals("2", room("r_9001").latestId);

		socket.chatRoomQuit("r_9001");
		await(() -> room("r_9001") == null);
		// The reload from the database shows the quit also removed the stored room, not just the
		// in-memory entry.
		ChannelManager.getInstance().loadChannels();
		assertNull(room("r_9001"));
	}
}
