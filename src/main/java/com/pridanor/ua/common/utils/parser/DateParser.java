package com.pridanor.ua.common.utils.parser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateParser {

	private DateParser() {
	}

	/**
	 * 当天日期, 格式 yyyyMMdd, 如 20150630
	 */
	public static String getDate() {
		// Uses the default time zone; Locale.US keeps the digits ASCII whatever the device locale.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
