package com.pridanor.ua.common.utils.encryption;

import com.pridanor.mt.common.utils.DigestUtil;

/**
 * MD5 摘要
 */
public class MD5 {

	private MD5() {
	}

	/**
	 * 字符串的 MD5 值, 32 位小写十六进制, 如 "a" 为 0cc175b9c0f1b6a831c399e269772661
	 */
	public static String getMD5Str(String str) {
		return DigestUtil.md5Hex(str);
	}
}
