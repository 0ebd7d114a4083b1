/*
 * Starts an app download into a fixed folder on external storage and keeps at most one task in its
 * field. Each call cancels the previous AppDownloadTask before starting a new one with a fresh
 * FileInfo. Progress and the result flow back through the IDownloadCallback given to the task.
 */
package com.pridanor.mt.modules.mine.upgrade.manager;

import android.content.Context;
import android.os.Environment;

import com.pridanor.mt.modules.mine.upgrade.callback.IDownloadCallback;
import com.pridanor.mt.modules.mine.upgrade.task.AppDownloadTask;
import com.pridanor.ua.common.utils.file.FileUtils;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;

public class DownloadUtil {
	private static DownloadUtil instance;
	private static final String TAG = DownloadUtil.class.getSimpleName();
	/**
	 * Computed once, when the class loads.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/pridanor";
	private AppDownloadTask downloadTask;

	public static DownloadUtil getInstance() {
		if (instance == null)
			instance = new DownloadUtil();
		return instance;
	}
	
	public void download(Context mContext, String url, String fileName,IDownloadCallback callback) {
		LogUtil.d(TAG, "download start...url = "+url);
		
		// Creates the folder first so the task has somewhere to write the file.
		if(!FileUtils.exists(SD_PATH)){
			FileUtils.mkdirFile(SD_PATH);
		}
		FileInfo fileInfo = new FileInfo();
		fileInfo.fileUrl = url;
		fileInfo.fileName = fileName;
		// For example, fileName "a.apk" gives SD_PATH + "/a.apk".
		fileInfo.filePath = SD_PATH + File.separator + fileName;
 
		FileUtils.exists(fileInfo.filePath);
			// The earlier task is cancelled and dropped before it is replaced, so a new call
			// supersedes a running download instead of running beside it.
			if(downloadTask!=null){
				downloadTask.cancel(true);
				downloadTask = null;
			}
			downloadTask = new AppDownloadTask(callback);
			downloadTask.execute(fileInfo);
	}
}
