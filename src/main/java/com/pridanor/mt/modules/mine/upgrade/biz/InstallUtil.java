/*
 * Opens the system package installer for a downloaded apk file, using a view intent with the apk
 * MIME type after checking that the file exists; a missing file is only logged.
 */
package com.pridanor.mt.modules.mine.upgrade.biz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;

public class InstallUtil {
	private static final String TAG = InstallUtil.class.getSimpleName();
	private static InstallUtil instance;

	public static InstallUtil getInstance() {
		if (instance == null) {
			instance = new InstallUtil();
		}
		return instance;
	}

	/**
	 * 打开系统安装界面安装下载好的apk；文件不存在时什么也不做
	 */
	public void installApk(Context mContext, String filePath) {
		File apkFile = new File(filePath);
		if (!apkFile.exists()) {
			LogUtil.e(TAG, "安装文件不存在：" + filePath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity, such as the application context, start
		// the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
