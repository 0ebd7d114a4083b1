/*
 * Callbacks a download task uses to report progress and then its final outcome, both passing the
 * same FileInfo.
 */
package com.pridanor.mt.modules.mine.upgrade.callback;

import com.pridanor.mt.modules.mine.upgrade.manager.FileInfo;

public interface IDownloadCallback {
		//进度回调
		public void updateProgress(FileInfo entity);
		//下载完成、失败或中断后回调
		public void callback(FileInfo entity);
	}
