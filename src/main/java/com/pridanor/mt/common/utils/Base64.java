package com.pridanor.mt.common.utils;

/**
 * Base64 编码
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * 标准 Base64, 不换行
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
