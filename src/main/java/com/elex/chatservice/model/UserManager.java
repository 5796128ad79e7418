package com.elex.chatservice.model;

import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users the chat knows, the current player, the restrict (block) lists and the alliance
 * members grouped by rank.
 */
public class UserManager {
	/** The restrict list of blocked players. */
	public static final int BLOCK_LIST = 1;
	private static final UserManager instance = new UserManager();
	private final ConcurrentHashMap<String, UserInfo> users = new ConcurrentHashMap<>();
	private String currentUserId = "";
	private final MailInfo currentMail = new MailInfo();
	/**
	 * Handed out as it is; the member screens change this list in place.
	 */
	private final ArrayList<String> selectMemberUidArr = new ArrayList<>();

	public static UserManager getInstance() {
		return instance;
	}

	/** Replaces what is held by the users stored on this device. */
	public void loadUsers() {
		// Users held but not stored are dropped, so this runs before users are put.
		users.clear();
		for (UserInfo user : DBManager.getInstance().getUsers()) {
			users.put(user.uid, user);
		}
	}

	public UserInfo getUser(String uid) {
		// ConcurrentHashMap refuses null keys, so a null uid is answered here.
		return uid == null ? null : users.get(uid);
	}

	/** Keeps and stores a user that the game or the chat server described. */
	public void putUser(UserInfo user) {
		// The new object replaces the known one; only interrupt and restrictState are carried
		// over.
		UserInfo known = users.get(user.uid);
		if (known != null) {
			// settings made on this device stay
			user.interrupt = known.interrupt;
			user.restrictState = known.restrictState;
		}
		users.put(user.uid, user);
		DBManager.getInstance().updateUser(user);
	}

	/**
	 * Asks the game for a user that is not known yet, or whose known data is older than
	 * updateTime (seconds; 0 means any known data will do).
	 */
	public static void checkUser(String uid, String name, int updateTime) {
		if (uid == null || uid.isEmpty()) return;
		// Any positive updateTime asks again even for a known user.
		if (getInstance().getUser(uid) == null || updateTime > 0) {
			JniController.getInstance().excuteJNIVoidMethod("getMultiUserInfo", new Object[] {uid, name, updateTime});
		}
	}

	public void setCurrentUser(UserInfo user) {
		// The user is held before its id becomes current, so getCurrentUser finds it at once.
		putUser(user);
		currentUserId = user.uid;
	}

	public UserInfo getCurrentUser() {
		return getUser(currentUserId);
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public MailInfo getCurrentMail() {
		return currentMail;
	}

	/** Uids picked on the member screens for the room being edited. */
	public ArrayList<String> getSelectMemberUidArr() {
		return selectMemberUidArr;
	}

	public boolean isInRestrictList(String uid, int type) {
		UserInfo user = getUser(uid);
		// type is a bit mask; e.g. restrictState 3 is on list 1 and list 2.
		return user != null && (user.restrictState & type) != 0;
	}

	public ArrayList<String> getRestrictUser(int type) {
		ArrayList<String> uids = new ArrayList<>();
		for (UserInfo user : users.values()) {
			if ((user.restrictState & type) != 0) uids.add(user.uid);
		}
		return uids;
	}

	public void addRestrictUser(String uid, int type) {
		UserInfo user = getUser(uid);
		if (user == null) {
			// A bare user keeps the restrict bits of an uid not known yet; putUser keeps them when
			// the real data comes.
			user = new UserInfo(uid);
			users.put(uid, user);
		}
		user.restrictState |= type;
		DBManager.getInstance().updateUser(user);
	}

	public void removeRestrictUser(String uid, int type) {
		UserInfo user = getUser(uid);
		if (user != null) {
			// Clears only the bits in type; an unknown uid is left alone.
			user.restrictState &= ~type;
			DBManager.getInstance().updateUser(user);
		}
	}

	/** Names of the given users, comma separated. */
	public String createNameStr(ArrayList<String> uids) {
		StringBuilder names = new StringBuilder();
		for (String uid : uids) {
			UserInfo user = getUser(uid);
			if (names.length() > 0) names.append(", ");
			// E.g. "A, B", with the uid in place of a missing or empty name.
			names.append(user != null && !user.userName.isEmpty() ? user.userName : uid);
		}
		return names.toString();
	}

	/** The display name of an alliance rank (1 to 5). */
	public String getRankLang(int rank) {
		// E.g. rank 3 asks for "alliance_rank_3"; the key itself when the game has no text.
		return LanguageManager.getLangByKey("alliance_rank_" + rank);
	}

	/** The current player's alliance members, including the player, by rank name. */
	public HashMap<String, ArrayList<UserInfo>> getChatRoomMemberMap() {
		HashMap<String, ArrayList<UserInfo>> map = new HashMap<>();
		UserInfo me = getCurrentUser();
		if (me == null || me.allianceId.isEmpty()) return map;
		for (UserInfo user : users.values()) {
			// Ranks outside 1 to 5, such as 0 for no rank, are left out.
			if (me.allianceId.equals(user.allianceId) && user.allianceRank >= 1 && user.allianceRank <= 5) {
				// Grouped by the rank's text, so two ranks with the same text share a list.
				String rank = getRankLang(user.allianceRank);
				if (!map.containsKey(rank)) map.put(rank, new ArrayList<UserInfo>());
				map.get(rank).add(user);
			}
		}
		return map;
	}

	/** How many alliance members hold each rank, by rank name; ranks nobody holds are left out. */
	public HashMap<String, Integer> getRankMap() {
		HashMap<String, Integer> counts = new HashMap<>();
		for (HashMap.Entry<String, ArrayList<UserInfo>> entry : getChatRoomMemberMap().entrySet()) {
			counts.put(entry.getKey(), entry.getValue().size());
		}
		return counts;
	}
}
