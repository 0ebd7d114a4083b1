/*
 * Carries one download's URL, target path, size and progress between DownloadUtil, the download
 * task and its callbacks. As a NetEntity it also carries the rcode that UpgradeUtil reads to
 * choose the outcome.
 */
package com.pridanor.mt.modules.mine.upgrade.manager;

import com.pridanor.ua.common.entity.NetEntity;

import java.io.Serializable;

public class FileInfo extends NetEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String fileName;
	public String filePath;
	public String fileUrl;
	public int fileSize; // apk 总长度
	public int downloadedSize;
	public boolean acceptRanges; // 是否支持断点传输
	/**
	 * Read by UpgradeUtil as a value out of 100 for the notification; toString leaves it out.
	 */
	public int downloadedPercent;

	@Override
	public String toString() {
		return "FileInfo [fileName=" + fileName + ", filePath=" + filePath
				+ ", fileUrl=" + fileUrl + ", fileSize=" + fileSize
				+ ", downloadedSize=" + downloadedSize + ", acceptRanges="
				+ acceptRanges + "]";
	}
}
