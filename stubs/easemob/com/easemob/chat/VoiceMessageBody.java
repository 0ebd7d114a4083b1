/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The sound file of a
 * VOICE message and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	private final int length;

	public VoiceMessageBody(File localFile, int length) {
		localUrl = localFile.getAbsolutePath();
		fileName = localFile.getName();
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
