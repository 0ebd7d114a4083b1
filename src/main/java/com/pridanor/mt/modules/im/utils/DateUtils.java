package com.pridanor.mt.modules.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

	/**
	 * A time in milliseconds, as the IM endpoints send dates, shown as a day (yyyy-MM-dd). Text that
	 * is no number is shown as it is.
	 */
	public static String formatTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time.trim())));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
