package com.elex.chatservice.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.net.WebSocketManager;
import com.elex.chatservice.view.ICocos2dxChatListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The chat service's switches, the activity it shows in, the game's language-room configuration
 * and the calls that leave the chat: messages to send and actions for the game.
 */
public class ChatServiceController {
	/**
	 * All state is static, so the instance only gives callers a handle.
	 */
	private static final ChatServiceController instance = new ChatServiceController();
	/**
	 * These names are the preference keys for the push switches read in getSwitchFlagMap.
	 */
	private static final String[] SWITCH_FLAGS = {"alliancepush", "personalpush"};

	// switches the game sets (see init)
	public static boolean chat_v2_personal = true;
	public static boolean chat_language_on = false;
	public static boolean chat_audio_on = false;
	public static boolean chat_room_stick = true;
	public static boolean world_voice_auto = false;
	public static boolean autotranslation_on = false;
	public static boolean autotranslation_world = false;
	public static boolean force_chat_enable = false;
	public static boolean isWarZoneRoomEnable = false;
	public static boolean isFestivalRedPackageEnable = false;

	// state of the chat screens
	public static boolean force_pause_voice_auto = false;
	public static boolean isNativeShowing = false;
	public static boolean isCreateChatRoom = false;
	public static boolean isNeedClose = false;
	public static boolean isShowProgressBar = false;
	/** The room pinned on top, "" when none. */
	public static String topChatRoomUid = "";
	/** Uids of the red packets this player has opened. */
	public static ArrayList<String> redPackgeMsgGotArray = new ArrayList<>();

	private static Activity currentActivity;
	/**
	 * This stays -1 until a channel is chosen.
	 */
	private static int currentChannelType = -1;
	/**
	 * This stays null until the game answers with a string that parses, and it is then kept.
	 */
	private static JSONObject languageRoomConfig;
	private static SharedPreferences preferences;
	/**
	 * The same map is refilled from the preferences on every getSwitchFlagMap call.
	 */
	private static final HashMap<String, Integer> switchFlagMap = new HashMap<>();

	public static ChatServiceController getInstance() {
		return instance;
	}

	/**
	 * Starts the chat service in the game's activity: opens the store, loads the channels and users
	 * kept on this device, takes the switches and the player the game hands over and, with a chat
	 * server set, connects to it.
	 */
	public static void init(Activity hostActivity) {
		// The preferences must be opened here before getSwitchFlagMap or changeSwitchFlag is
		// called, or those throw NullPointerException. The database is opened before channels and
		// users are loaded from it.
		currentActivity = hostActivity;
		preferences = hostActivity.getSharedPreferences("chatservice", Context.MODE_PRIVATE);
		DBManager.getInstance().init(hostActivity);
		ChannelManager.getInstance().loadChannels();
		UserManager.getInstance().loadUsers();
		// With no answer, or an answer that is not a string, every switch keeps its default.
		Object switches = JniController.getInstance().excuteJNIMethod("getChatSwitches", null);
		if (switches instanceof String) {
			try {
				JSONObject json = new JSONObject((String) switches);
				for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
					String key = keys.next();
					// Each JSON key must be the exact name of one of the public static boolean
					// fields above, so renaming a field breaks that switch. getBoolean also
					// accepts the strings "true" and "false".
					ChatServiceController.class.getField(key).setBoolean(null, json.getBoolean(key));
				}
			} catch (JSONException | ReflectiveOperationException e) {
				// Keys set before the bad one stay set. The player is not read and no connection
				// is made.
				throw new IllegalArgumentException("bad chat switches: " + switches, e);
			}
		}
		Object player = JniController.getInstance().excuteJNIMethod("getPlayerInfo", null);
		// Without a player the chat server is never connected, even with its address set.
		if (player instanceof String) {
			try {
				JSONObject json = new JSONObject((String) player);
				// uid and name are required. The other fields fall back to "" or 0.
				UserInfo me = new UserInfo(json.getString("uid"));
				me.userName = json.getString("name");
				me.headPic = json.optString("headPic");
				me.allianceId = json.optString("allianceId");
				me.allianceRank = json.optInt("allianceRank");
				me.serverId = json.optInt("serverId");
				UserManager.getInstance().setCurrentUser(me);
			} catch (JSONException e) {
				throw new IllegalArgumentException("bad player: " + player, e);
			}
			if (System.getProperty(WebSocketManager.WS_SETTING) != null) {
				WebSocketManager.getInstance().connect();
			}
		}
	}

	/** The chat screens call this when one of them comes to the front. */
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Activity getCurActivity() {
		return currentActivity;
	}

	public static Activity getCurrentV2Activity() {
		return currentActivity;
	}

	/** Leaves the chat for the game: an embedding host hides the chat, a chat activity closes. */
	public static void showGameActivity(Activity activity, boolean reverseAnimation) {
		// An embedding host keeps its activity and only hides the chat.
		if (activity instanceof ICocos2dxChatListener) {
			((ICocos2dxChatListener) activity).hideChatView();
		} else {
			activity.finish();
		}
	}

	public void setCurrentChannelType(int channelType) {
		currentChannelType = channelType;
	}

	public static int getCurrentChannelType() {
		return currentChannelType;
	}

	/**
	 * Whether a room is pinned on top. A pinned room that is not known here (any more) is dropped;
	 * with none set, the first stored room marked as pinned becomes the top room.
	 */
	public static boolean isTopChatRoom() {
		// Rooms are channel type 3. A pinned uid whose room is gone is cleared before the search
		// below.
		if (!topChatRoomUid.isEmpty() && ChannelManager.getInstance().getChannel(3, topChatRoomUid) == null) {
			topChatRoomUid = "";
		}
		if (topChatRoomUid.isEmpty()) {
			for (ChatChannel room : ChannelManager.getInstance().getAllChatRoomChannel()) {
				// Settings "1" and "2" both count as pinned. The first room found wins.
				if ("1".equals(room.settings) || "2".equals(room.settings)) {
					topChatRoomUid = room.channelID;
					break;
				}
			}
		}
		return !topChatRoomUid.isEmpty();
	}

	/** Voice messages go to rooms, while the game has audio chat on. */
	public static boolean isAudioFeatureEnabled(ChatChannel channel) {
		return chat_audio_on && channel.channelType == 3;
	}

	public static void sendMsg(String msg, boolean isHornMsg, boolean usePoint, String mediaInfo) {
		// For rooms, the message goes to the pinned room. With none pinned, the lookup uses "".
		ChatChannel channel = currentChannelType == 3 ? ChannelManager.getInstance().getChannel(3, topChatRoomUid)
				: ChannelManager.getInstance().getChannel(currentChannelType);
		sendMsg(msg, isHornMsg, usePoint, mediaInfo, channel);
	}

	/**
	 * Room messages go to the chat server; country, alliance and mail messages go to the game,
	 * which sends them through its own server.
	 */
	public static void sendMsg(String msg, boolean isHornMsg, boolean usePoint, String mediaInfo, ChatChannel channel) {
		// A message with no channel is dropped without notice.
		if (channel == null) return;
		if (channel.channelType == 3) {
			WebSocketManager.getInstance().sendRoomMsg(channel.channelID, msg, mediaInfo);
		} else {
			// The game reads these parameters by position, so their order must not change.
			JniController.getInstance().excuteJNIVoidMethod("sendChatMessage",
					new Object[] {msg, channel.channelType, channel.channelID, mediaInfo, isHornMsg, usePoint});
		}
	}

	/** Asks the game to do something for the chat, such as showing a player or a red packet. */
	public static void doHostAction(String action, String uid, String name, String attachmentId, boolean returnToChat) {
		JniController.getInstance().excuteJNIVoidMethod("doHostAction", new Object[] {action, uid, name, attachmentId, returnToChat});
	}

	/** The push switches (1 on, 0 off), kept on this device; a switch never set is on. */
	public static HashMap<String, Integer> getSwitchFlagMap() {
		for (String flag : SWITCH_FLAGS) {
			// 1 is the default, so a switch never stored counts as on.
			switchFlagMap.put(flag, preferences.getInt(flag, 1));
		}
		return switchFlagMap;
	}

	/** Flips a push switch, keeps it and tells the game. */
	public static void changeSwitchFlag(String flag) {
		// The switch must be one of SWITCH_FLAGS. Otherwise get gives null and unboxing it throws
		// NullPointerException.
		int value = getSwitchFlagMap().get(flag) == 1 ? 0 : 1;
		switchFlagMap.put(flag, value);
		// apply writes in the background, and the map already holds the new value.
		preferences.edit().putInt(flag, value).apply();
		JniController.getInstance().excuteJNIVoidMethod("changeSwitchFlag", new Object[] {flag, value});
	}

	public static String getGameLanguage() {
		Object language = JniController.getInstance().excuteJNIMethod("getGameLanguage", null);
		return language instanceof String ? (String) language : "en";
	}

	/**
	 * The game's language-room configuration: by room xmlId, the room's language type, number
	 * ("channels"), language name, maximum_number and proportion. Empty until the game has it.
	 */
	public static JSONObject getLanguageJsonObject() {
		// An empty answer is asked for again on the next call. A malformed one throws on every
		// call, since nothing is kept.
		if (languageRoomConfig == null) {
			Object config = JniController.getInstance().excuteJNIMethod("getLanguageChatRoomConfig", null);
			try {
				if (config instanceof String) languageRoomConfig = new JSONObject((String) config);
			} catch (JSONException e) {
				throw new IllegalArgumentException("bad language room configuration", e);
			}
		}
		// Without a configuration, a new empty object is returned each time, so changes to it are
		// lost.
		return languageRoomConfig != null ? languageRoomConfig : new JSONObject();
	}

	public static boolean isLanguageChatConfigFinish() {
		return getLanguageJsonObject().length() > 0;
	}

	/** A field of a room's configuration, "" when the room or field is not configured. */
	public static String getLanguageJsonObjectByKey(String xmlId, String key) {
		JSONObject room = getLanguageJsonObject().optJSONObject(xmlId);
		// optString turns numbers into text, so "channels": 2 compares equal to "2".
		return room != null ? room.optString(key, "") : "";
	}

	/** The xmlId of room number `channels` of a language type, "" when there is none. */
	public static String getChatRoomXmlId(String type, String channels) {
		for (Iterator<String> keys = getLanguageJsonObject().keys(); keys.hasNext(); ) {
			String xmlId = keys.next();
			// The first match wins, in the order keys() gives.
			if (getLanguageJsonObjectByKey(xmlId, "type").equals(type) && getLanguageJsonObjectByKey(xmlId, "channels").equals(channels)) {
				return xmlId;
			}
		}
		return "";
	}

	/** The language types that have rooms, in configuration order. */
	public static ArrayList<String> getChatRoomTypes() {
		ArrayList<String> types = new ArrayList<>();
		for (Iterator<String> keys = getLanguageJsonObject().keys(); keys.hasNext(); ) {
			// A room without "type" adds "" as a type.
			String type = getLanguageJsonObjectByKey(keys.next(), "type");
			if (!types.contains(type)) types.add(type);
		}
		return types;
	}

	/** How many rooms a language type has. */
	public static int getChatLanguageRoomMaxCount(String type) {
		int count = 0;
		for (Iterator<String> keys = getLanguageJsonObject().keys(); keys.hasNext(); ) {
			// For example, three rooms of type "de" give 3.
			if (getLanguageJsonObjectByKey(keys.next(), "type").equals(type)) count++;
		}
		return count;
	}
}
