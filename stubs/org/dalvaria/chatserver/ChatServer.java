/*
 * Keeps every room and login in memory, guarded by locking the server object both in command
 * handling and when a socket closes. Call start before wsAddress, since the websocket port reads 0
 * until it is bound. A connection must log in first: any other command before that closes it with
 * code 1008, and a message that is not JSON or lacks a required field closes it with 1003. A
 * member's first room.invite creates the room if needed, then broadcasts its state and a numbered
 * join message. History counts back from the sequence number before, exclusive: with 10 messages,
 * before 6 and limit 3 give sequence numbers 3 to 5, and before 0 or less gives the last limit.
 */
package org.dalvaria.chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat server: a small working replacement on 127.0.0.1. Its websocket keeps
 * rooms, their members and messages and answers WebSocketManager's commands; its HTTP side stores
 * uploaded images and audio (POST, raw or multipart body; the answer is the stored name) and serves
 * them back by that name as the last path segment (GET).
 */
public class ChatServer {
	private final Map<String, Room> rooms = new HashMap<>();
	private final Map<WebSocket, JSONObject> logins = new HashMap<>();
	private final Path files;
	private final WebSocketServer socket;
	private final HttpServer http;

	private static class Room {
		String name;
		String owner = "";
		final LinkedHashMap<String, JSONObject> members = new LinkedHashMap<>();
		final ArrayList<JSONObject> msgs = new ArrayList<>();
	}

	public ChatServer() throws IOException {
		files = Files.createTempDirectory("chatserver");
		socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
				synchronized (ChatServer.this) {
					logins.remove(conn);
				}
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
				try {
					handle(conn, new JSONObject(message));
				} catch (JSONException e) {
					conn.close(1003, "bad message");
				}
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
			}
		};
		socket.setReuseAddr(true);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serveFile);
	}

	/** Starts both sides; returns once they accept connections. */
	public ChatServer start() throws InterruptedException {
		http.start();
		socket.start();
		while (socket.getPort() == 0) Thread.sleep(10);
		return this;
	}

	public String wsAddress() {
		return "ws://127.0.0.1:" + socket.getPort();
	}

	public String httpAddress() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() throws InterruptedException {
		http.stop(0);
		socket.stop();
	}

	private synchronized void handle(WebSocket conn, JSONObject in) throws JSONException {
		String cmd = in.getString("cmd");
		if (cmd.equals("login")) {
			logins.put(conn, new JSONObject().put("uid", in.getString("uid")).put("name", in.optString("name")).put("headPic", in.optString("headPic")));
			return;
		}
		JSONObject user = logins.get(conn);
		if (user == null) {
			conn.close(1008, "not logged in");
			return;
		}
		String uid = user.getString("uid");
		Room room = rooms.get(in.optString("roomId"));
		switch (cmd) {
			case "room.count": {
				JSONArray counts = new JSONArray();
				for (String roomId : in.getString("roomIds").split("\\|")) {
					Room r = rooms.get(roomId);
					counts.put(new JSONObject().put("roomId", roomId).put("count", r == null ? 0 : r.members.size()));
				}
				conn.send(new JSONObject().put("cmd", "room.count").put("rooms", counts).toString());
				break;
			}
			case "room.invite":
				if (room == null) {
					room = new Room();
					room.name = in.getString("roomName");
					rooms.put(in.getString("roomId"), room);
				}
				if (room.members.put(uid, user) == null) {
					broadcast(room, roomState(in.getString("roomId"), room));
					addMsg(in.getString("roomId"), room, uid, user.getString("name") + " joined", "");
				}
				break;
			case "room.quit":
				if (room != null && room.members.containsKey(uid)) {
					broadcast(room, new JSONObject().put("cmd", "room.quit").put("roomId", in.getString("roomId")).put("uid", uid));
					room.members.remove(uid);
				}
				break;
			case "history": {
				JSONArray page = new JSONArray();
				if (room != null && room.members.containsKey(uid)) {
					int before = in.getInt("before");
					int end = before <= 0 ? room.msgs.size() : Math.min(before - 1, room.msgs.size());
					for (int i = Math.max(0, end - in.getInt("limit")); i < end; i++) page.put(room.msgs.get(i));
				}
				conn.send(new JSONObject().put("cmd", "history").put("roomId", in.getString("roomId")).put("msgs", page).toString());
				break;
			}
			case "msg":
				if (room != null && room.members.containsKey(uid)) {
					addMsg(in.getString("roomId"), room, uid, in.optString("msg"), in.optString("media"));
				}
				break;
			default:
				break;
		}
	}

	private JSONObject roomState(String roomId, Room room) throws JSONException {
		return new JSONObject().put("cmd", "room.join").put("roomId", roomId).put("roomName", room.name)
				.put("owner", room.owner).put("members", new JSONArray(room.members.values()));
	}

	/** Keeps a message under the next sequence number (1, 2, ...) and sends it to the members. */
	private void addMsg(String roomId, Room room, String uid, String text, String media) throws JSONException {
		JSONObject msg = new JSONObject().put("seq", room.msgs.size() + 1).put("uid", uid).put("msg", text)
				.put("media", media).put("time", (int) (System.currentTimeMillis() / 1000));
		room.msgs.add(msg);
		broadcast(room, new JSONObject().put("cmd", "msg").put("roomId", roomId).put("msgs", new JSONArray().put(msg)));
	}

	private void broadcast(Room room, JSONObject out) throws JSONException {
		for (Map.Entry<WebSocket, JSONObject> login : logins.entrySet()) {
			if (room.members.containsKey(login.getValue().getString("uid"))) login.getKey().send(out.toString());
		}
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String[] segments = exchange.getRequestURI().getPath().split("/");
		String query = exchange.getRequestURI().getQuery();
		int status = 200;
		byte[] answer;
		if (exchange.getRequestMethod().equals("POST")) {
			String name = query != null && query.startsWith("pvr=") ? query.substring(4)
					: String.join("_", java.util.Arrays.copyOfRange(segments, 2, segments.length));
			Files.write(files.resolve(name), body(exchange));
			answer = name.getBytes(StandardCharsets.UTF_8);
		} else {
			Path file = files.resolve(segments.length == 0 ? "" : segments[segments.length - 1]);
			if (segments.length > 0 && Files.isRegularFile(file)) {
				answer = Files.readAllBytes(file);
			} else {
				status = 404;
				answer = new byte[0];
			}
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The uploaded file: the whole body, or the first part of a multipart body. */
	private static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(buffer);
		}
		byte[] data = buffer.toByteArray();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) return data;
		String text = new String(data, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return java.util.Arrays.copyOfRange(data, start, end);
	}
}
