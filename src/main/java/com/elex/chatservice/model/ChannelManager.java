package com.elex.chatservice.model;

import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.db.ChatTable;
import com.elex.chatservice.model.db.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds every channel by its channel name and takes in the channels and messages that arrive. */
public class ChannelManager {
	private static final ChannelManager instance = new ChannelManager();
	/**
	 * Keys are ChatTable channel names "type_id", e.g. type 3 and id "r1" give "3_r1", so one id
	 * under two types makes two separate channels.
	 */
	private final ConcurrentHashMap<String, ChatChannel> channelMap = new ConcurrentHashMap<>();
	/** Red packets not finished yet, by packet uid. */
	private final ConcurrentHashMap<String, MsgItem> unHandleRedPackageMap = new ConcurrentHashMap<>();

	public static ChannelManager getInstance() {
		return instance;
	}

	/** Replaces what is held by the channels stored on this device. */
	public void loadChannels() {
		// Anything held but not in the store is dropped, so this runs before channels are used,
		// not to merge in the stored ones.
		channelMap.clear();
		for (ChatChannel channel : DBManager.getInstance().getChannels()) {
			channelMap.put(channel.getChatTable().getChannelName(), channel);
		}
	}

	public ConcurrentHashMap<String, ChatChannel> getChannelMapAll() {
		return channelMap;
	}

	public ChatChannel getChannel(int channelType, String channelID) {
		// A null id gives null instead of looking up a "type_null" key.
		return channelID == null ? null : channelMap.get(new ChatTable(channelID, channelType).getChannelName());
	}

	/**
	 * The player's own channel of a type: the country of the player's server, the player's
	 * alliance, or the mail the game opened last. Made on first use; null for rooms, which only
	 * exist once joined, and while the player is unknown.
	 */
	public ChatChannel getChannel(int channelType) {
		UserInfo user = UserManager.getInstance().getCurrentUser();
		String id = null;
		if (channelType == 0 && user != null) {
			id = String.valueOf(user.serverId);
		} else if (channelType == 1 && user != null && !user.allianceId.isEmpty()) {
			id = user.allianceId;
		} else if (channelType == 2 && !UserManager.getInstance().getCurrentMail().opponentUid.isEmpty()) {
			id = UserManager.getInstance().getCurrentMail().opponentUid;
		}
		return id == null ? null : getOrCreateChannel(channelType, id);
	}

	public ChatChannel getOrCreateChannel(int channelType, String channelID) {
		ChatChannel channel = getChannel(channelType, channelID);
		if (channel == null) {
			channel = new ChatChannel();
			channel.channelType = channelType;
			channel.channelID = channelID;
			channelMap.put(channel.getChatTable().getChannelName(), channel);
			// Stored at once, so the channel comes back from loadChannels on the next start even
			// before it has messages.
			DBManager.getInstance().updateChannel(channel);
		}
		return channel;
	}

	public List<ChatChannel> getAllChatRoomChannel() {
		List<ChatChannel> rooms = new ArrayList<>();
		for (ChatChannel channel : channelMap.values()) {
			if (channel.channelType == 3) rooms.add(channel);
		}
		return rooms;
	}

	/** The uid of the player who founded the room, "" when the room is not known. */
	public String getChatRoomFounderByKey(String channelID) {
		ChatChannel channel = getChannel(3, channelID);
		return channel != null ? channel.roomOwner : "";
	}

	/** Arena rooms are made by the game for a match; players can not leave them. */
	public boolean isArenaChatRoom(String channelID) {
		// The id only has to contain "arena_" somewhere, not begin with it.
		return channelID != null && channelID.contains("arena_");
	}

	public void removeChannelFromMap(String channelName) {
		channelMap.remove(channelName);
	}

	public Map<String, MsgItem> getUnHandleRedPackageMap() {
		return unHandleRedPackageMap;
	}

	/**
	 * Takes in messages of a channel: keeps and stores the new ones, notes open red packets, and
	 * tells the chat screens.
	 */
	public void addMessages(String channelID, int channelType, ArrayList<MsgItem> items, boolean isNewMsg) {
		ChatChannel channel = getOrCreateChannel(channelType, channelID);
		// Only messages whose sequence ids were not held come back, so repeats from history are
		// not stored, counted or passed on twice.
		ArrayList<MsgItem> added = channel.addMessages(items);
		for (MsgItem item : added) {
			item.isNewMsg = isNewMsg;
			if (item.post == MsgItem.POST_RED_PACKAGE && !item.isRedPackageFinish()) {
				// Keyed by the packet uid before "|", e.g. "p7|1" gives "p7".
				unHandleRedPackageMap.put(item.attachmentId.split("\\|")[0], item);
			}
			// History pages and the player's own messages never raise the unread count.
			if (isNewMsg && !item.isSelfMsg()) channel.unreadCount++;
		}
		DBManager.getInstance().insertMessages(channel.getChatTable(), added);
		// Stores the latestId, latestTime and unreadCount changed above.
		DBManager.getInstance().updateChannel(channel);
		// With no screen attached the messages are still kept and stored.
		if (ServiceInterface.getServiceDelegate() != null) {
			ServiceInterface.getServiceDelegate().notifyMsgAdd(channelID, channelType, added.toArray(new MsgItem[0]));
		}
	}
}
