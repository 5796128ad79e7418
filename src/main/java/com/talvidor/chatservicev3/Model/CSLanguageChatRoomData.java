/*
 * Holds an id, a name, a count and a selection flag for one language chat room list entry.
 */
package com.talvidor.chatservicev3.Model;

public class CSLanguageChatRoomData {
	public String id;
	public String name;
	public int count;
	public boolean isSelect;
}
