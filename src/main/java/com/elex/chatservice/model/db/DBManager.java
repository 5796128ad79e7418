/*
 * Keeps the chat's channels, users and messages in one SQLite database on the device. The database
 * is opened by init, which must run before any other method, since each of them goes through the
 * helper that init makes. Channel rows are keyed by the ChatTable channel name (type, "_", id),
 * user rows by uid, and message rows by channel name plus sequence number, with each message
 * stored whole as the JSON from MsgItem.toJson. Every write replaces the row with the same key, so
 * storing something again overwrites it instead of adding a copy. All methods are synchronized on
 * the single instance, so callers on different threads take turns.
 */
package com.elex.chatservice.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/** The chat's SQLite store: channels with their settings, users, and the messages of each channel. */
public class DBManager {
	private static final String DB_NAME = "chatservice.db";
	private static final DBManager instance = new DBManager();
	private SQLiteOpenHelper helper;

	public static DBManager getInstance() {
		return instance;
	}

	/** Opens the store of this device; a second call opens it afresh. */
	public synchronized void init(Context context) {
		// Closing the earlier helper first keeps a repeated init from leaving the old database
		// connection open.
		if (helper != null) helper.close();
		// The application context keeps the helper from holding on to whichever activity or
		// service passed the context in. With version 1, onCreate runs only when the database file
		// does not exist yet.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE channel (name TEXT PRIMARY KEY, id TEXT, type INTEGER, name_text TEXT, settings TEXT,"
						+ " interrupt INTEGER, auto_translation INTEGER, auto_play_state INTEGER, room_owner TEXT, members TEXT,"
						+ " latest_id TEXT, latest_time INTEGER, unread_count INTEGER)");
				db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, name TEXT, head_pic TEXT, head_pic_ver INTEGER, alliance_id TEXT,"
						+ " alliance_rank INTEGER, server_id INTEGER, interrupt INTEGER, restrict_state INTEGER)");
				// The composite key lets one table hold the messages of every channel, with one
				// row per sequence number in each channel; getMessages and deleteChannel select
				// rows by the channel column.
				db.execSQL("CREATE TABLE message (channel TEXT, seq INTEGER, data TEXT, PRIMARY KEY (channel, seq))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Stores the channel and its settings, in place of what was stored for it. */
	public synchronized void updateChannel(ChatChannel channel) {
		ContentValues values = new ContentValues();
		values.put("name", channel.getChatTable().getChannelName());
		values.put("id", channel.channelID);
		values.put("type", channel.channelType);
		values.put("name_text", channel.nameText);
		values.put("settings", channel.settings);
		values.put("interrupt", channel.interrupt);
		values.put("auto_translation", channel.autoTranslation);
		values.put("auto_play_state", channel.autoPlayState);
		values.put("room_owner", channel.roomOwner);
		// Members are stored as one joined text, e.g. ["u1","u2"] becomes "u1|u2", which
		// getChannels splits again; uids must not contain "|" for the list to come back the same.
		values.put("members", TextUtils.join("|", channel.memberUidArray));
		values.put("latest_id", channel.latestId);
		values.put("latest_time", channel.latestTime);
		values.put("unread_count", channel.unreadCount);
		// CONFLICT_REPLACE on the name key turns this into an insert for a new channel and an
		// overwrite of every column for a known one.
		helper.getWritableDatabase().insertWithOnConflict("channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Deletes the channel with its messages. */
	public synchronized void deleteChannel(ChatTable table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("channel", "name = ?", new String[] {table.getChannelName()});
		// Deleting by the same channel name removes the channel's messages together with its row.
		db.delete("message", "channel = ?", new String[] {table.getChannelName()});
	}

	public synchronized ArrayList<ChatChannel> getChannels() {
		ArrayList<ChatChannel> channels = new ArrayList<>();
		try (Cursor c = helper.getReadableDatabase().query("channel", null, null, null, null, null, null)) {
			while (c.moveToNext()) {
				ChatChannel channel = new ChatChannel();
				channel.channelID = c.getString(c.getColumnIndexOrThrow("id"));
				channel.channelType = c.getInt(c.getColumnIndexOrThrow("type"));
				channel.nameText = c.getString(c.getColumnIndexOrThrow("name_text"));
				channel.settings = c.getString(c.getColumnIndexOrThrow("settings"));
				channel.interrupt = c.getInt(c.getColumnIndexOrThrow("interrupt"));
				channel.autoTranslation = c.getInt(c.getColumnIndexOrThrow("auto_translation"));
				channel.autoPlayState = c.getInt(c.getColumnIndexOrThrow("auto_play_state"));
				channel.roomOwner = c.getString(c.getColumnIndexOrThrow("room_owner"));
				String members = c.getString(c.getColumnIndexOrThrow("members"));
				// An empty list was stored as "", and splitting "" would give one empty uid; the
				// check keeps the list empty.
				if (!members.isEmpty()) channel.memberUidArray.addAll(Arrays.asList(members.split("\\|")));
				channel.latestId = c.getString(c.getColumnIndexOrThrow("latest_id"));
				channel.latestTime = c.getLong(c.getColumnIndexOrThrow("latest_time"));
				channel.unreadCount = c.getInt(c.getColumnIndexOrThrow("unread_count"));
				channels.add(channel);
			}
		}
		return channels;
	}

	/** Stores the user, its do-not-disturb and restrict state, in place of what was stored. */
	public synchronized void updateUser(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.uid);
		values.put("name", user.userName);
		values.put("head_pic", user.headPic);
		values.put("head_pic_ver", user.headPicVer);
		values.put("alliance_id", user.allianceId);
		values.put("alliance_rank", user.allianceRank);
		values.put("server_id", user.serverId);
		values.put("interrupt", user.interrupt);
		values.put("restrict_state", user.restrictState);
		// The replaced row takes every column from this object, so the caller must pass the
		// interrupt and restrict state it wants kept; UserManager.putUser copies them from the
		// known user before calling this.
		helper.getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized ArrayList<UserInfo> getUsers() {
		ArrayList<UserInfo> users = new ArrayList<>();
		try (Cursor c = helper.getReadableDatabase().query("user", null, null, null, null, null, null)) {
			while (c.moveToNext()) {
				UserInfo user = new UserInfo(c.getString(c.getColumnIndexOrThrow("uid")));
				user.userName = c.getString(c.getColumnIndexOrThrow("name"));
				user.headPic = c.getString(c.getColumnIndexOrThrow("head_pic"));
				user.headPicVer = c.getInt(c.getColumnIndexOrThrow("head_pic_ver"));
				user.allianceId = c.getString(c.getColumnIndexOrThrow("alliance_id"));
				user.allianceRank = c.getInt(c.getColumnIndexOrThrow("alliance_rank"));
				user.serverId = c.getInt(c.getColumnIndexOrThrow("server_id"));
				user.interrupt = c.getInt(c.getColumnIndexOrThrow("interrupt"));
				user.restrictState = c.getInt(c.getColumnIndexOrThrow("restrict_state"));
				users.add(user);
			}
		}
		return users;
	}

	public synchronized void insertMessages(ChatTable table, ArrayList<MsgItem> items) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Rows are written one by one without a transaction. A JSONException from toJson ends
			// the loop with the earlier messages already stored, and the exception is rethrown
			// unchecked.
			for (MsgItem item : items) {
				ContentValues values = new ContentValues();
				values.put("channel", table.getChannelName());
				values.put("seq", item.sequenceId);
				values.put("data", item.toJson().toString());
				// A seq already stored for the channel has its row replaced, so messages that
				// arrive again do not pile up.
				db.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stored messages of a channel, oldest first. */
	public synchronized ArrayList<MsgItem> getMessages(ChatTable table) {
		ArrayList<MsgItem> items = new ArrayList<>();
		try (Cursor c = helper.getReadableDatabase().query("message", new String[] {"data"}, "channel = ?",
				new String[] {table.getChannelName()}, null, null, "seq")) {
			while (c.moveToNext()) {
				// The channel id and type are taken from the table and passed to fromJson, because
				// toJson does not store them in the message JSON.
				items.add(MsgItem.fromJson(new JSONObject(c.getString(0)), table.channelID, table.channelType));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return items;
	}
}
