/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The picture of an
 * IMAGE message. The stand-in's server keeps no separate thumbnails: a received picture's thumbnail
 * URL is the picture's own URL.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	private String thumbnailUrl;
	private String thumbnailSecret;

	public ImageMessageBody(File localFile) {
		localUrl = localFile.getAbsolutePath();
		fileName = localFile.getName();
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setThumbnailSecret(String thumbnailSecret) {
		this.thumbnailSecret = thumbnailSecret;
	}
}
