/*
 * The callbacks that the chat service and the game make on the chat screens. They cover opening a
 * chat, new messages, refreshing dialogs, search results, red packets, chat rooms and their
 * members, kick-outs, toasts, view and user updates, auto-playing audio and closing the chat.
 * setServiceDelegateV3 registers the implementation, and getServiceDelegate returns it to callers.
 */
package com.elex.chatservice.controller;

import android.app.Activity;

import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;

import org.json.JSONArray;

import java.util.ArrayList;

/** What the chat service and the game ask of the chat screens. */
public interface ServiceInterfaceDelegate {
	void showNewActivity(Activity activity, String toUid, int toUserChannelType, boolean isNewPrivateChat);

	/**
	 * Does the same as the four-argument overload, with an extra isUnion flag.
	 */
	void showNewActivity(Activity activity, String toUid, int toUserChannelType, boolean isNewPrivateChat, boolean isUnion);

	void notifyMsgAdd(String channelId, int channelType, MsgItem[] chatInfoArr);

	void updateDialogs();

	void refreshSearchListData(ArrayList<UserInfo> userArr);

	void postRedPackageStatus(String redPackageUid, int status);

	void refreshRedPackageNum();

	void loadChatChannel();

	void loadChatResources();

	void notifyLeaveChatRoom(String territoryUid);

	void loadChatRoomMembers();

	void pushChatRoomMembers(JSONArray array);

	void showKickOutAlert(String roomId);

	void showToastCustom(String icon, String titleText, String contentText, float time, float yTop);

	void viewNeedRefresh(Object... objects);

	void userInfoUpdate();

	void pauseAutoAudio();

	void resumeAutoAudio();

	void closeChat();

	/**
	 * Schedules the runnable under a key to run after the given delay.
	 */
	void postRunnableToQueue(String key, Runnable runnable, long delay);
}
