package com.elex.chatservice.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message. Media (sticker, photo, audio) travels as a JSON object in {@link #media}; a red
 * packet is a message of post {@link #POST_RED_PACKAGE} whose attachmentId is "packetUid" or, for
 * the game's own packets, "packetUid|senderKind".
 */
public class MsgItem {
	public static final int POST_RED_PACKAGE = 12;
	/** Red packets can be opened for one day after they were sent. */
	public static final int RED_PACKAGE_LIFETIME = 24 * 60 * 60;

	public int sequenceId;
	public String mailId;
	public String uid;
	public String msg;
	public String media;
	public int channelType;
	public String channelID;
	/** Seconds since the epoch. */
	public int createTime;
	public int post;
	/** Red packets: 1 can be opened, 2 already opened, 3 finished. */
	public int sendState;
	public String attachmentId;
	public boolean audioUnRead;
	public boolean isNewMsg;

	/**
	 * After this every string field is non-null; number fields are left as they are.
	 */
	public void initNullField() {
		if (mailId == null) mailId = "";
		if (uid == null) uid = "";
		if (msg == null) msg = "";
		if (media == null) media = "";
		if (channelID == null) channelID = "";
		if (attachmentId == null) attachmentId = "";
	}

	/** Makes sure the sender is known, asking for the user when it is not. */
	public void initUserForSendedMsg() {
		if (getUser() == null) {
			// With updateTime 0 the game is asked only because the user is not known.
			UserManager.checkUser(uid, "", 0);
		}
	}

	public UserInfo getUser() {
		return UserManager.getInstance().getUser(uid);
	}

	public String getName() {
		UserInfo user = getUser();
		// Falls back to the uid while the name is unknown or empty.
		return user != null && user.userName != null && !user.userName.isEmpty() ? user.userName : uid;
	}

	public String getHeadPic() {
		UserInfo user = getUser();
		return user != null ? user.headPic : "";
	}

	public boolean isSelfMsg() {
		return uid != null && uid.equals(UserManager.getInstance().getCurrentUserId());
	}

	public boolean isInRestrictList() {
		return UserManager.getInstance().isInRestrictList(uid, UserManager.BLOCK_LIST);
	}

	private JSONObject mediaJson() {
		try {
			// Empty or unparsable media reads as an empty object, so getMediaInfo returns ""
			// instead of throwing.
			return media == null || media.isEmpty() ? new JSONObject() : new JSONObject(media);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public String getMediaInfo(String key) {
		return mediaJson().optString(key, "");
	}

	/** Puts the audio fields into the media object and returns it as JSON. */
	public String setAudioMedia(String[] keys, String[] values) {
		JSONObject json = mediaJson();
		try {
			// Keys and values pair up by index; values needs at least as many entries as keys.
			for (int i = 0; i < keys.length; i++) {
				json.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			// Turned unchecked so callers need no JSONException handling.
			throw new IllegalArgumentException(e);
		}
		media = json.toString();
		return media;
	}

	public boolean isAudioMsg() {
		return !getMediaInfo("audio").isEmpty();
	}

	/** A packet the game itself handed out (its attachment names the built-in sender). */
	public boolean isGetSystemRedPackage() {
		String[] info = attachmentId == null ? new String[0] : attachmentId.split("\\|");
		// Only "packetUid|1" or "packetUid|2" count; a bare "packetUid" or any other second part
		// does not.
		return post == POST_RED_PACKAGE && info.length == 2 && (info[1].equals("1") || info[1].equals("2"));
	}

	public boolean isRedPackageFinish() {
		// E.g. createTime 1000 is finished from second 87401 on; at exactly 87400 it is still
		// open. State 3 is finished at any age.
		return sendState == 3 || System.currentTimeMillis() / 1000 - createTime > RED_PACKAGE_LIFETIME;
	}

	/** Marks an expired packet as finished. */
	public void handleRedPackageFinishState() {
		if (isRedPackageFinish()) {
			sendState = 3;
		}
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("seq", sequenceId).put("uid", uid).put("msg", msg).put("media", media)
				.put("time", createTime).put("post", post).put("sendState", sendState).put("attachmentId", attachmentId);
	}

	/**
	 * The keys match toJson, so stored rows read back; missing keys give 0 or "".
	 */
	public static MsgItem fromJson(JSONObject json, String channelID, int channelType) {
		MsgItem item = new MsgItem();
		item.sequenceId = json.optInt("seq");
		item.uid = json.optString("uid");
		item.msg = json.optString("msg");
		item.media = json.optString("media");
		item.createTime = json.optInt("time");
		item.post = json.optInt("post");
		item.sendState = json.optInt("sendState");
		item.attachmentId = json.optString("attachmentId");
		item.channelID = channelID;
		item.channelType = channelType;
		item.initNullField();
		// Audio from others starts unread; the player's own audio never does.
		item.audioUnRead = item.isAudioMsg() && !item.isSelfMsg();
		return item;
	}
}
