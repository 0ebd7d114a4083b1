/*
 * Static helpers that check and create paths through java.io.File.
 */
package com.pridanor.ua.common.utils.file;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 文件或目录是否存在
	 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 创建目录, 包括缺少的上级目录. 目录已存在或创建成功时返回true
	 */
	public static boolean mkdirFile(String path) {
		File dir = new File(path);
		// mkdirs is false for an existing directory, so isDirectory turns that case into success.
		return dir.mkdirs() || dir.isDirectory();
	}
}
