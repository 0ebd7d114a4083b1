/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. It does the SDK's work
 * over the backend replacement's /easemob/* protocol (base URL: system property pridanor.server):
 * login and logout, sending (files are uploaded first), and receiving by polling the server once a
 * second while a user is logged in. Conversations are kept in memory per user and per contact.
 * Callbacks, listeners and events run on the stand-in's background threads, as in the SDK.
 * A test simulates a login elsewhere with simulateConnectionConflict().
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private static final long POLL_INTERVAL_MS = 1000;

	/** What the stand-in holds per user: conversations, and which server messages it has seen. */
	private static class UserStore {
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		final Set<String> seen = Collections.synchronizedSet(new HashSet<String>());
		long lastSendTime;
		boolean polled;
	}

	final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "EMChatManager");
		thread.setDaemon(true);
		return thread;
	});

	private final Map<String, UserStore> stores = new HashMap<String, UserStore>();
	private final UserStore noUser = new UserStore();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private volatile String currentUser;
	private volatile Thread poller;

	public static EMChatManager getInstance() {
		return instance;
	}

	// ---- login, logout, connection ----

	/** Logs in on the server; on success the user's messages are fetched, then polled for. */
	public void login(final String username, final String password, final EMCallBack callback) {
		executor.execute(() -> {
			try {
				JSONObject reply = post("/easemob/login", new JSONObject().put("username", username).put("password", password));
				if (!reply.optBoolean("ok")) {
					callback.onError(reply.optInt("code", EMError.GENERAL_ERROR), reply.optString("error"));
					return;
				}
			} catch (Exception e) {
				callback.onError(EMError.GENERAL_ERROR, String.valueOf(e.getMessage()));
				return;
			}
			startSession(username);
			callback.onSuccess();
		});
	}

	public void logout() {
		stopPolling();
		currentUser = null;
	}

	public void logout(final EMCallBack callback) {
		logout();
		executor.execute(() -> callback.onSuccess());
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * For tests: the account has just logged in on another device. As with the SDK, this device's
	 * connection is dropped (no more messages arrive) and every connection listener hears
	 * onDisconnected(EMError.CONNECTION_CONFLICT); the user stays logged in until the app logs out.
	 */
	public void simulateConnectionConflict() {
		stopPolling();
		executor.execute(() -> {
			for (EMConnectionListener listener : connectionListeners) {
				listener.onDisconnected(EMError.CONNECTION_CONFLICT);
			}
		});
	}

	/** The SDK's start (EMChat.init): logged out, nothing in memory, no listeners. */
	synchronized void reset() {
		stopPolling();
		currentUser = null;
		stores.clear();
		noUser.conversations.clear();
		synchronized (eventListeners) {
			eventListeners.clear();
		}
		connectionListeners.clear();
	}

	private void startSession(final String username) {
		synchronized (this) {
			stopPolling();
			currentUser = username;
			if (!stores.containsKey(username)) {
				stores.put(username, new UserStore());
			}
		}
		try {
			poll(username);
		} catch (Exception e) {
			// the server did not answer; the poller tries again
		}
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		Thread thread = new Thread(() -> {
			while (poller == Thread.currentThread()) {
				try {
					Thread.sleep(POLL_INTERVAL_MS);
					poll(username);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// the server did not answer; try again next round
				}
			}
		}, "EMChatManager-poller");
		thread.setDaemon(true);
		poller = thread;
		thread.start();
	}

	private void stopPolling() {
		Thread thread = poller;
		poller = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * Fetches the user's messages newer than the last one seen (the boundary millisecond again, as
	 * two messages may share it) and files them into conversations. Received ones go to the event
	 * listeners: those found at login as one EventOfflineMessage, later ones as EventNewMessage each.
	 */
	private void poll(String user) throws Exception {
		UserStore store = store(user);
		JSONArray rows = get("/easemob/messages?user=" + encode(user) + "&after=" + Math.max(0, store.lastSendTime - 1))
				.getJSONArray("rows");
		List<EMMessage> received = new ArrayList<EMMessage>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			store.lastSendTime = Math.max(store.lastSendTime, row.getLong("sendTime"));
			if (!store.seen.add(row.getString("msgId"))) {
				continue;
			}
			EMMessage message = fromRow(row, user);
			conversation(store, message.getUserName()).insert(message);
			if (message.direct == EMMessage.Direct.RECEIVE) {
				received.add(message);
			}
		}
		boolean offline = !store.polled;
		store.polled = true;
		if (received.isEmpty() || !user.equals(currentUser)) {
			return;
		}
		if (offline) {
			notifyEvent(EMNotifierEvent.Event.EventOfflineMessage, received);
		} else {
			for (EMMessage message : received) {
				notifyEvent(EMNotifierEvent.Event.EventNewMessage, message);
			}
		}
	}

	private EMMessage fromRow(JSONObject row, String user) throws Exception {
		EMMessage.Type type = typeOf(row.optString("type"));
		String from = row.optString("from");
		EMMessage message = new EMMessage(type, user.equals(from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
		message.msgId = row.getString("msgId");
		message.from = from;
		message.to = row.optString("to");
		message.msgTime = row.getLong("sendTime");
		message.status = EMMessage.Status.SUCCESS;
		message.unread = message.direct == EMMessage.Direct.RECEIVE;
		if (type == EMMessage.Type.TXT) {
			message.body = new TextMessageBody(row.optString("msg"));
			return message;
		}
		// attachments are fetched before the message is handed on, as the SDK does
		String url = row.optString("url");
		String name = message.msgId + "-" + row.optString("fileName");
		if (type == EMMessage.Type.IMAGE) {
			File file = new File(PathUtil.getInstance().getImagePath(), name);
			ImageMessageBody body = new ImageMessageBody(file);
			body.setThumbnailUrl(url);
			message.body = body;
			fetch(url, file);
		} else {
			File file = new File(PathUtil.getInstance().getVoicePath(), name);
			message.body = new VoiceMessageBody(file, row.optInt("length"));
			fetch(url, file);
		}
		FileMessageBody body = (FileMessageBody) message.body;
		body.remoteUrl = url;
		body.fileName = row.optString("fileName");
		return message;
	}

	/** A file that cannot be fetched now stays missing; the app can fetch it again with downloadFile. */
	private static void fetch(String url, File file) {
		try {
			download(url, file.getAbsolutePath(), null);
		} catch (IOException e) {
			// left for later
		}
	}

	// ---- sending ----

	/**
	 * Sends a message: a picture or sound file not yet on the server is uploaded first. The message
	 * is added to its conversation if it is not there yet; its status ends SUCCESS or FAIL.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message.from == null) {
			message.from = currentUser;
		}
		message.status = EMMessage.Status.INPROGRESS;
		store(currentUser).seen.add(message.msgId);
		getConversation(message.getUserName()).addMessage(message);
		executor.execute(() -> {
			int code = EMError.GENERAL_ERROR;
			String error;
			try {
				JSONObject row = new JSONObject().put("msgId", message.msgId).put("from", message.from).put("to", message.to)
						.put("type", typeName(message.type)).put("sendTime", message.msgTime);
				if (message.body instanceof TextMessageBody) {
					row.put("msg", ((TextMessageBody) message.body).getMessage());
				} else {
					FileMessageBody body = (FileMessageBody) message.body;
					if (body.remoteUrl == null) {
						body.remoteUrl = upload(new File(body.localUrl));
					}
					row.put("url", body.remoteUrl).put("fileName", body.fileName);
					if (body instanceof VoiceMessageBody) {
						row.put("length", ((VoiceMessageBody) body).getLength());
					}
				}
				JSONObject reply = post("/easemob/send", row);
				if (reply.optBoolean("ok")) {
					message.status = EMMessage.Status.SUCCESS;
					if (callback != null) {
						callback.onSuccess();
					}
					return;
				}
				code = reply.optInt("code", code);
				error = reply.optString("error");
			} catch (Exception e) {
				error = String.valueOf(e.getMessage());
			}
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(code, error);
			}
		});
	}

	private String upload(File file) throws Exception {
		HttpURLConnection connection = open("/easemob/upload?name=" + encode(file.getName()), "POST");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
			copy(in, out);
		}
		JSONObject reply = new JSONObject(read(connection));
		if (!reply.optBoolean("ok")) {
			throw new IOException("upload refused: " + reply.optString("error"));
		}
		return reply.getString("url");
	}

	// ---- conversations ----

	public EMConversation getConversation(String username) {
		return conversation(store(currentUser), username);
	}

	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		return getConversation(username);
	}

	/** The logged-in user's conversations by contact (the live table). */
	public Hashtable<String, EMConversation> getAllConversations() {
		return store(currentUser).conversations;
	}

	/**
	 * Loads the logged-in user's conversations from the local store. The stand-in holds them in
	 * memory from the login on, so they are loaded already.
	 */
	public void loadAllConversations() {
	}

	public boolean deleteConversation(String username) {
		return store(currentUser).conversations.remove(username) != null;
	}

	/** Empties the conversation, which stays in the list. */
	public boolean clearConversation(String username) {
		EMConversation conversation = store(currentUser).conversations.get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	/** Saves a message (history) locally; with addToConversation it goes into its conversation in time order. */
	/** History goes in as already sent, so it is never sent again. */
	public void importMessage(EMMessage message, boolean addToConversation) {
		message.status = EMMessage.Status.SUCCESS;
		UserStore store = store(currentUser);
		store.seen.add(message.msgId);
		if (addToConversation) {
			conversation(store, message.getUserName()).insert(message);
		}
	}

	/** Marks a received voice message as played. */
	public void setMessageListened(EMMessage message) {
		message.listened = true;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Whether the sender asked for no notification (attribute em_ignore_notification). */
	public boolean isSlientMessage(EMMessage message) {
		return message.getBooleanAttribute("em_ignore_notification", false);
	}

	// ---- events ----

	/** Registers a listener for every event. */
	public void registerEventListener(EMEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.put(listener, null);
		}
	}

	/** Registers a listener for those events only. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (eventListeners) {
			eventListeners.put(listener, new HashSet<EMNotifierEvent.Event>(Arrays.asList(events)));
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(listener);
		}
	}

	private void notifyEvent(EMNotifierEvent.Event event, Object data) {
		List<EMEventListener> listeners = new ArrayList<EMEventListener>();
		synchronized (eventListeners) {
			for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
				if (entry.getValue() == null || entry.getValue().contains(event)) {
					listeners.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : listeners) {
			listener.onEvent(new EMNotifierEvent(event, data));
		}
	}

	// ---- files ----

	/** Fetches remoteUrl into localPath with a plain GET (headers with a value are sent along). */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		executor.execute(() -> {
			try {
				download(remoteUrl, localPath, headers);
			} catch (Exception e) {
				if (callback != null) {
					callback.onError(EMError.GENERAL_ERROR, String.valueOf(e.getMessage()));
				}
				return;
			}
			if (callback != null) {
				callback.onSuccess();
			}
		});
	}

	private static void download(String remoteUrl, String localPath, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + remoteUrl);
		}
		File file = new File(localPath);
		File part = new File(localPath + ".part");
		file.getParentFile().mkdirs();
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			copy(in, out);
		}
		if (!part.renameTo(file)) {
			throw new IOException("cannot write " + localPath);
		}
	}

	// ---- plumbing shared with EMContactManager ----

	synchronized String requireUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return currentUser;
	}

	/** Runs a blocking call off the caller's thread (the app calls some from its UI thread) and waits. */
	<T> T call(Callable<T> task) throws EaseMobException {
		try {
			return executor.submit(task).get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			throw cause instanceof EaseMobException ? (EaseMobException) cause
					: new EaseMobException(EMError.GENERAL_ERROR, String.valueOf(cause.getMessage()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new EaseMobException(EMError.GENERAL_ERROR, "interrupted");
		}
	}

	static JSONObject get(String path) throws Exception {
		return new JSONObject(read(open(path, "GET")));
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(read(connection));
	}

	static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static HttpURLConnection open(String path, String method) throws IOException {
		String server = System.getProperty("pridanor.server", "http://127.0.0.1:18080");
		HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput("POST".equals(method));
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private synchronized UserStore store(String user) {
		UserStore store = user == null ? null : stores.get(user);
		return store == null ? noUser : store;
	}

	private static EMConversation conversation(UserStore store, String username) {
		synchronized (store.conversations) {
			EMConversation conversation = store.conversations.get(username);
			if (conversation == null) {
				conversation = new EMConversation(username);
				store.conversations.put(username, conversation);
			}
			return conversation;
		}
	}

	private static EMMessage.Type typeOf(String name) {
		return "img".equals(name) ? EMMessage.Type.IMAGE : "audio".equals(name) ? EMMessage.Type.VOICE : EMMessage.Type.TXT;
	}

	private static String typeName(EMMessage.Type type) {
		return type == EMMessage.Type.IMAGE ? "img" : type == EMMessage.Type.VOICE ? "audio" : "txt";
	}
}
