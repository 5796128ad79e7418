package com.elex.chatservice.model.db;

/** Identifies a channel's storage: its id and type, joined into one channel name. */
public class ChatTable {
	public final String channelID;
	public final int channelType;

	public ChatTable(String channelID, int channelType) {
		this.channelID = channelID;
		this.channelType = channelType;
	}

	public String getChannelName() {
		// E.g. type 3 and id "r1" give "3_r1"; this is the key both in memory and in the store.
		return channelType + "_" + channelID;
	}
}
