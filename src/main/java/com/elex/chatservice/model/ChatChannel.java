package com.elex.chatservice.model;

import com.elex.chatservice.model.db.ChatTable;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.net.WebSocketManager;

import java.util.ArrayList;

/**
 * One conversation: country (type 0), alliance (1), personal mail (2) or chat room (3), with its
 * settings and the messages loaded so far.
 */
public class ChatChannel {
	public String channelID = "";
	public int channelType;
	public String nameText = "";
	/** "1" or "2": pinned on top; "0": not pinned. */
	public String settings = "0";
	public int interrupt;
	public int autoTranslation;
	public int autoPlayState;
	public String roomOwner = "";
	public ArrayList<String> memberUidArray = new ArrayList<>();
	public String latestId = "";
	public long latestTime;
	public int unreadCount;
	public boolean isPrepareSendMsg;
	/**
	 * addMessages keeps this ascending by sequenceId with no two equal ids.
	 */
	public final ArrayList<MsgItem> msgList = new ArrayList<>();
	private boolean initLoaded;

	public ChatTable getChatTable() {
		return new ChatTable(channelID, channelType);
	}

	/** Rooms hold only their members; every other channel holds the current user. */
	public boolean containCurrentUser() {
		// Any channel other than a room is always true.
		return channelType != 3 || memberUidArray.contains(UserManager.getInstance().getCurrentUserId());
	}

	public boolean hasInitLoaded() {
		return initLoaded;
	}

	/**
	 * The first call brings in the stored messages; each call then asks the chat server for the
	 * room messages before the oldest one held.
	 */
	public void loadMoreMsg() {
		if (!initLoaded) {
			// Set first so the stored messages are brought in once only.
			initLoaded = true;
			addMessages(DBManager.getInstance().getMessages(getChatTable()));
		}
		if (channelType == 3) {
			// An empty list asks with 0, the latest page; otherwise the page before the oldest
			// held message.
			WebSocketManager.getInstance().getHistory(channelID, msgList.isEmpty() ? 0 : msgList.get(0).sequenceId);
		}
	}

	/** Adds the messages not held yet, in sequence order, and returns those that were new. */
	public synchronized ArrayList<MsgItem> addMessages(ArrayList<MsgItem> items) {
		ArrayList<MsgItem> added = new ArrayList<>();
		for (MsgItem item : items) {
			// Inserts before the first held message that is not older; e.g. held 3, 5, 9 and new 7
			// goes at index 2, and a second 5 is skipped.
			int at = 0;
			while (at < msgList.size() && msgList.get(at).sequenceId < item.sequenceId) at++;
			if (at < msgList.size() && msgList.get(at).sequenceId == item.sequenceId) continue;
			msgList.add(at, item);
			added.add(item);
		}
		// The latest fields follow the newest held message even when nothing was added.
		if (!msgList.isEmpty()) {
			MsgItem last = msgList.get(msgList.size() - 1);
			latestId = String.valueOf(last.sequenceId);
			latestTime = last.createTime;
		}
		return added;
	}

	/** A personal channel is named after the other player once that player is known. */
	public void refreshRenderData() {
		UserInfo user = UserManager.getInstance().getUser(channelID);
		if (channelType == 2 && user != null) {
			nameText = user.userName;
		}
	}

	public String getTitleName() {
		// Shows the channel id until a name is known.
		return nameText != null && !nameText.isEmpty() ? nameText : channelID;
	}
}
