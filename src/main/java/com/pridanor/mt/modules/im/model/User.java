package com.pridanor.mt.modules.im.model;

/**
 * A chat contact: the chat user name (the company's id), with the name and picture shown for it.
 */
public class User {

	private String username;
	private String nick;
	private String avatar;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
