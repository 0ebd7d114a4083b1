/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The text of a TXT
 * message.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
