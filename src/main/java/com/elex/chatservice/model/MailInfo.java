package com.elex.chatservice.model;

/** The mail (personal chat) the game opened last: who it is with and of which kind. */
public class MailInfo {
	/**
	 * Fields start empty so isEmpty checks work before any mail is opened.
	 */
	public String opponentUid = "";
	public String mailUid = "";
	public String opponentName = "";
	public int type;
}
