/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. A body that carries a
 * file: its local path, the URL it has on the server once uploaded (or when received), its name,
 * and the secret the SDK's file server wanted (kept; the stand-in's server asks for none).
 */
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

	String fileName;
	String localUrl;
	String remoteUrl;
	String secret;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
