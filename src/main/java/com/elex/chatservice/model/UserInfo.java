package com.elex.chatservice.model;

/**
 * A chat user as the chat service knows it: name, head picture, alliance rank and the per-user
 * chat settings (do-not-disturb, restrict state).
 */
public class UserInfo {
	/**
	 * String fields start as "" so a user made from a uid alone can be read without null checks.
	 */
	public String uid = "";
	public String userName = "";
	public String headPic = "";
	public int headPicVer;
	public String allianceId = "";
	/** Alliance rank, 1 (lowest) to 5 (leader). */
	public int allianceRank;
	public int serverId;
	/** 1 when messages from this user do not notify. */
	public int interrupt;
	/** Bit mask of the restrict lists this user is on (UserManager.BLOCK_LIST = 1). */
	public int restrictState;
	public boolean isSelected;

	public UserInfo() {
	}

	public UserInfo(String uid) {
		this.uid = uid;
	}
}
