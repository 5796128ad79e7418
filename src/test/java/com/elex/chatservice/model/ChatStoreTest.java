/*
 * Tests the chat's channel and user stores backed by DBManager under Robolectric. Before each
 * test, the database is opened, channels and users are loaded, and the current user is set to
 * "me": alliance a1, rank 5, server 7. The own-channel lookups and the rank grouping depend on
 * those values. reload repeats the open-and-load steps, so any check after it reads back what was
 * stored in the database, not just what is held in memory.
 */
package com.elex.chatservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elex.chatservice.model.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The chat's channels and users: what the store keeps, how channels are found, restrict lists and ranks. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
	@Before
	public void open() {
		DBManager.getInstance().init(RuntimeEnvironment.getApplication());
		ChannelManager.getInstance().loadChannels();
		UserManager.getInstance().loadUsers();
		UserInfo me = user("me", "a1", 5);
		// Server 7 becomes the id of the player's country channel, type 0.
		me.serverId = 7;
		UserManager.getInstance().setCurrentUser(me);
	}

	private static UserInfo user(String uid, String allianceId, int rank) {
		UserInfo user = new UserInfo(uid);
		user.userName = uid;
		user.allianceId = allianceId;
		user.allianceRank = rank;
		return user;
	}

	private static void reload() {
		DBManager.getInstance().init(RuntimeEnvironment.getApplication());
		ChannelManager.getInstance().loadChannels();
		UserManager.getInstance().loadUsers();
	}

	@Test
	public void channelSettingsAndBlockStateSurviveReload() {
		ChatChannel room = ChannelManager.getInstance().getOrCreateChannel(3, "room1");
		room.autoTranslation = 1;
		room.interrupt = 1;
		// The settings are written with updateChannel before reload reads them back from the
		// database.
		DBManager.getInstance().updateChannel(room);
		// Adding to the block list is stored without a separate save call; the reload below still
		// finds it.
		UserManager.getInstance().addRestrictUser("troll", UserManager.BLOCK_LIST);

		reload();

		ChatChannel loaded = ChannelManager.getInstance().getChannel(3, "room1");
		assertEquals(1, loaded.autoTranslation);
		assertEquals(1, loaded.interrupt);
		assertTrue(UserManager.getInstance().isInRestrictList("troll", UserManager.BLOCK_LIST));

		// Removal is stored too; after the next reload the user is no longer listed.
		UserManager.getInstance().removeRestrictUser("troll", UserManager.BLOCK_LIST);
		reload();
		assertFalse(UserManager.getInstance().isInRestrictList("troll", UserManager.BLOCK_LIST));
	}

	@Test
	public void channelIsFoundByTypeAndId() {
		ChatChannel room = ChannelManager.getInstance().getOrCreateChannel(3, "7");
		assertSame(room, ChannelManager.getInstance().getChannel(3, "7"));
		// Lookup keys on both type and id, so id "7" under type 1 is not found.
		assertNull(ChannelManager.getInstance().getChannel(1, "7"));
		// the player's own channels: country by server, alliance by alliance id
		assertEquals("7", ChannelManager.getInstance().getChannel(0).channelID);
		assertEquals("a1", ChannelManager.getInstance().getChannel(1).channelID);
		// Type 2 has no channel of the player's own here, so the result is null.
		assertNull(ChannelManager.getInstance().getChannel(2));
	}

	@Test
	public void restrictListHoldsOnlyRestrictedUsers() {
		UserManager users = UserManager.getInstance();
		users.putUser(user("friend", "", 0));
		users.addRestrictUser("troll", UserManager.BLOCK_LIST);
		users.addRestrictUser("spammer", UserManager.BLOCK_LIST);
		users.removeRestrictUser("spammer", UserManager.BLOCK_LIST);
		// Only "troll" is listed: "spammer" was removed again, and "friend" was only put as a
		// user, never restricted.
		assertEquals(Arrays.asList("troll"), users.getRestrictUser(UserManager.BLOCK_LIST));
		assertFalse(users.isInRestrictList("friend", UserManager.BLOCK_LIST));
		assertFalse(users.isInRestrictList("unknown", UserManager.BLOCK_LIST));
	}

	@Test
	public void allianceMembersAreGroupedByRank() {
		UserManager users = UserManager.getInstance();
		users.putUser(user("r1a", "a1", 1));
		users.putUser(user("r1b", "a1", 1));
		users.putUser(user("other", "a2", 1));
		HashMap<String, ArrayList<UserInfo>> map = users.getChatRoomMemberMap();
		// Two rank groups result: rank 1 with r1a and r1b, and rank 5 with "me"; "other" is left
		// out because it belongs to alliance a2.
		assertEquals(2, map.size());
		assertEquals(2, map.get(users.getRankLang(1)).size());
		assertEquals("me", map.get(users.getRankLang(5)).get(0).uid);
		// The rank map holds member counts per rank name: 2 at rank 1, and no entry at all for
		// rank 3.
		assertEquals(Integer.valueOf(2), users.getRankMap().get(users.getRankLang(1)));
		assertNull(users.getRankMap().get(users.getRankLang(3)));
	}
}
