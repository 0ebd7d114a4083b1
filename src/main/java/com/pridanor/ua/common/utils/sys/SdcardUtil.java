/*
 * Reads the primary external storage state from Environment.
 */
package com.pridanor.ua.common.utils.sys;

import android.os.Environment;

/**
 * SD卡(外部存储)状态
 */
public class SdcardUtil {

	private SdcardUtil() {
	}

	/**
	 * 是否有SD卡, 只读挂载也算
	 */
	public static boolean isExitsSdcard() {
		String state = Environment.getExternalStorageState();
		// Read-only mounts count as present, so this can be true while isSdcardWritable is false.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * SD卡是否可写
	 */
	public static boolean isSdcardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡可用空间, 单位 byte
	 */
	public static long getSdcardAvailableSpace() {
		// File.getUsableSpace gives 0 when the path names no partition.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
