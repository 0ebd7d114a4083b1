/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The messages the
 * logged-in user exchanged with one other user, oldest first, held in memory for as long as the
 * process runs (the stand-in's "local database").
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {

	public enum EMConversationType {
		Chat
	}

	private final String username;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/** The live list of messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The message at that position, which counts as read once it is fetched for display. */
	public EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		message.unread = false;
		return message;
	}

	public int getMsgCount() {
		return messages.size();
	}

	/** Every message of the chat; all of them are held in memory, so the same as getMsgCount. */
	public int getAllMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.RECEIVE && message.unread) {
				count++;
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Adds a message at the end, as a new one; a message already here is not added twice. */
	public void addMessage(EMMessage message) {
		synchronized (messages) {
			if (indexOf(message.msgId) < 0) {
				messages.add(message);
			}
		}
	}

	/**
	 * Older messages than startMsgId that are not in memory yet. The stand-in keeps every message
	 * in memory, so there are never any.
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	/** Puts a message in time order (history, or one fetched from the server); no duplicates. */
	void insert(EMMessage message) {
		synchronized (messages) {
			if (indexOf(message.msgId) >= 0) {
				return;
			}
			int i = messages.size();
			while (i > 0 && messages.get(i - 1).msgTime > message.msgTime) {
				i--;
			}
			messages.add(i, message);
		}
	}

	void clear() {
		messages.clear();
	}

	private int indexOf(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).msgId.equals(msgId)) {
				return i;
			}
		}
		return -1;
	}
}
