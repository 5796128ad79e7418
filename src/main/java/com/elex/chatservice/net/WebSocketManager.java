package com.elex.chatservice.net;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.controller.ServiceInterfaceDelegate;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;

/**
 * The connection to the chat server. Each message is a JSON object whose "cmd" names it: the client
 * sends login, room.invite, room.quit, room.count, history and msg; the server answers with
 * room.join, room.quit, room.count, history and msg, which go on to ChannelManager, UserManager and
 * the chat screens' delegate. The server's addresses come from the settings {@link #WS_SETTING}
 * (websocket) and {@link #HTTP_SETTING} (uploads and downloads).
 */
public class WebSocketManager {
	public static final String WS_SETTING = "chatservice.ws";
	public static final String HTTP_SETTING = "chatservice.http";
	/**
	 * Prefix of the war zone and force room ids built below.
	 */
	private static final String ROOM_ID_PREFIX = "dalvaria_";
	private static final int HISTORY_PAGE = 20;
	private static final WebSocketManager instance = new WebSocketManager();
	private WebSocketClient client;
	/**
	 * Messages waiting for an open connection, in the order sent; the login always goes first.
	 */
	private final ArrayList<String> pending = new ArrayList<>();

	public static WebSocketManager getInstance() {
		return instance;
	}

	/** Connects as the current player; what is sent before the connection is open waits for it. */
	public synchronized void connect() {
		// The old client is closed so only one connection delivers messages.
		if (client != null) client.close();
		// The WS_SETTING property has to be set before this; URI.create throws on null.
		client = new WebSocketClient(URI.create(System.getProperty(WS_SETTING))) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				// Runs on the client's own thread; flush takes the same lock as send, so nothing
				// is sent twice or out of order.
				flush();
			}

			@Override
			public void onMessage(String message) {
				try {
					handle(new JSONObject(message));
				} catch (JSONException e) {
					// A reply that is not JSON is raised, not skipped.
					throw new IllegalStateException("bad chat server message: " + message, e);
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		UserInfo me = UserManager.getInstance().getCurrentUser();
		// Put at index 0 so the login goes out before anything queued earlier. A current user has
		// to be set first.
		pending.add(0, command("login").put("uid", me.uid).put("name", me.userName).put("headPic", me.headPic).toString());
		client.connect();
	}

	private synchronized void flush() {
		for (String message : pending) client.send(message);
		// Cleared only after sending, so nothing is sent twice.
		pending.clear();
	}

	private synchronized void send(Command command) {
		pending.add(command.toString());
		// Always queued first, so a closed connection keeps the message for onOpen.
		if (client != null && client.isOpen()) flush();
	}

	private static Command command(String cmd) {
		return new Command().put("cmd", cmd);
	}

	public String getRoomIdPrefix() {
		return ROOM_ID_PREFIX;
	}

	public static String getWarZoneRoomId() {
		UserInfo me = UserManager.getInstance().getCurrentUser();
		// E.g. server 12 gives the prefix plus "warzone_12"; "" without a current user.
		return me == null ? "" : ROOM_ID_PREFIX + "warzone_" + me.serverId;
	}

	public static String getForceRoomId() {
		UserInfo me = UserManager.getInstance().getCurrentUser();
		return me == null ? "" : ROOM_ID_PREFIX + "force_" + me.serverId;
	}

	/** Where a voice message is uploaded, under the given path. */
	public String getAudioUpLoadUrl(String path) {
		return System.getProperty(HTTP_SETTING) + "/audio/" + path;
	}

	/** Asks how many members each room has; roomIds are "|" separated. */
	public void getRoomsMembersCount(String roomIds) {
		send(command("room.count").put("roomIds", roomIds));
	}

	/** Joins a language room, which the server makes when it is new. */
	public void languageChatRoomInvite(String roomId, String roomName) {
		send(command("room.invite").put("roomId", roomId).put("roomName", roomName));
	}

	public void chatRoomQuit(String roomId) {
		send(command("room.quit").put("roomId", roomId));
	}

	/** Asks for a page of a room's messages before sequence number beforeSeq (0: the latest). */
	public void getHistory(String roomId, int beforeSeq) {
		// At most HISTORY_PAGE (20) messages per page.
		send(command("history").put("roomId", roomId).put("before", beforeSeq).put("limit", HISTORY_PAGE));
	}

	public void sendRoomMsg(String roomId, String msg, String media) {
		send(command("msg").put("roomId", roomId).put("msg", msg).put("media", media));
	}

	private void handle(JSONObject message) throws JSONException {
		ServiceInterfaceDelegate delegate = ServiceInterface.getServiceDelegate();
		// A message without "cmd" throws JSONException, which onMessage raises.
		switch (message.getString("cmd")) {
			case "room.count":
				if (delegate != null) delegate.pushChatRoomMembers(message.getJSONArray("rooms"));
				break;
			case "room.join": {
				// A room is made the first time it is joined; name, owner and members are replaced
				// each time.
				ChatChannel room = ChannelManager.getInstance().getOrCreateChannel(3, message.getString("roomId"));
				room.nameText = message.getString("roomName");
				room.roomOwner = message.getString("owner");
				room.memberUidArray.clear();
				JSONArray members = message.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					JSONObject member = members.getJSONObject(i);
					UserInfo user = UserManager.getInstance().getUser(member.getString("uid"));
					// The room gives only name and head picture; putUser keeps this device's
					// settings for known users.
					if (user == null) user = new UserInfo(member.getString("uid"));
					user.userName = member.getString("name");
					user.headPic = member.getString("headPic");
					UserManager.getInstance().putUser(user);
					room.memberUidArray.add(user.uid);
				}
				DBManager.getInstance().updateChannel(room);
				if (delegate != null) delegate.updateDialogs();
				break;
			}
			case "room.quit": {
				ChatChannel room = ChannelManager.getInstance().getChannel(3, message.getString("roomId"));
				if (room == null) break;
				room.memberUidArray.remove(message.getString("uid"));
				// Once the current player is no longer a member, the room and its messages leave
				// memory and store; otherwise the new member list is stored.
				if (room.memberUidArray.contains(UserManager.getInstance().getCurrentUserId())) {
					DBManager.getInstance().updateChannel(room);
				} else {
					ChannelManager.getInstance().removeChannelFromMap(room.getChatTable().getChannelName());
					DBManager.getInstance().deleteChannel(room.getChatTable());
				}
				if (delegate != null) delegate.updateDialogs();
				break;
			}
			case "history":
			case "msg": {
				String roomId = message.getString("roomId");
				JSONArray msgs = message.getJSONArray("msgs");
				ArrayList<MsgItem> items = new ArrayList<>();
				for (int i = 0; i < msgs.length(); i++) {
					items.add(MsgItem.fromJson(msgs.getJSONObject(i), roomId, 3));
				}
				// Only "msg" counts as new; history pages are added as old messages with no unread
				// count.
				ChannelManager.getInstance().addMessages(roomId, 3, items, message.getString("cmd").equals("msg"));
				break;
			}
			default:
				break;
		}
	}

	/** A JSON command whose put does not throw for the plain values used here. */
	private static class Command extends JSONObject {
		@Override
		public Command put(String name, Object value) {
			try {
				super.put(name, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}

		/**
		 * Both puts return Command, so chained calls stay Command and can be passed to send.
		 */
		@Override
		public Command put(String name, int value) {
			// Boxed to Integer, which JSONObject stores as a number.
			return put(name, (Object) value);
		}
	}
}
