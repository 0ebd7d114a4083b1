/*
 * Plain record of one download, mirroring a row of the download table and shared by the manager,
 * its task and the listeners.
 */
package com.pridanor.mt.common.db.filedownload;

import java.io.Serializable;

public class FileDownloadVO implements Serializable {

	public Long id;
	public String path;
	public String localPath;
	public String filename;
	/**
	 * Bytes written to the local file so far; compared with totalSize to show progress.
	 */
	public Long downloadedSize;
	public Long totalSize;
	/**
	 * Holds one of the FileDownloadManager.Status codes.
	 */
	public Integer status;
	public String htmlpath;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id);
		sb.append(", filename=").append(filename);
		sb.append(", path=").append(path);
		sb.append(", downloadedSize=").append(downloadedSize);
		sb.append(", totalSize=").append(totalSize);
		sb.append(", localPath=").append(localPath);
		sb.append(", status=").append(status);
		return sb.toString();
	}

}
