/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The folders where chat
 * pictures and sound files are kept: under the app's external files folder (its internal one when
 * there is no external storage), made on first use.
 */
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return folder("image");
	}

	public File getVoicePath() {
		return folder("voice");
	}

	private File folder(String name) {
		Context context = EMChat.getInstance().getAppContext();
		File base = context.getExternalFilesDir(null);
		File folder = new File(base != null ? base : context.getFilesDir(), "chat/" + name);
		folder.mkdirs();
		return folder;
	}
}
