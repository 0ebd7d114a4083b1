/*
 * Callback that receives each progress or status change of a download.
 */
package com.pridanor.mt.common.db.filedownload;

public interface FileDownloadListener {
	
	public void onChange(FileDownloadVO vo);
	
}
