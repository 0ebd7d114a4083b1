/*
 * Each level method joins its message parts and hands the result to the matching android.util.Log
 * call; the Throwable variants pass the exception on so Log also prints its stack trace.
 */
package com.pridanor.ua.common.utils.log;

import android.util.Log;

/**
 * 日志工具类, 写到 android.util.Log. 多个消息片段按顺序拼接成一条日志.
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void v(String tag, String... msgs) {
		Log.v(tag, join(msgs));
	}

	public static void d(String tag, String... msgs) {
		Log.d(tag, join(msgs));
	}

	public static void i(String tag, String... msgs) {
		Log.i(tag, join(msgs));
	}

	public static void w(String tag, String... msgs) {
		Log.w(tag, join(msgs));
	}

	public static void w(String tag, String msg, Throwable tr) {
		// String.valueOf turns a null msg into "null".
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String... msgs) {
		Log.e(tag, join(msgs));
	}

	public static void e(String tag, Throwable tr, String... msgs) {
		Log.e(tag, join(msgs), tr);
	}

	/**
	 * A null part prints as "null", so the message given to Log is never null.
	 */
	private static String join(String... msgs) {
		// A call such as d(tag, null) passes a null array, not a one-element one; without this
		// guard the loop would throw.
		if (msgs == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		// Parts are joined with no separator, e.g. d("T", "a", null, "b") logs "anullb".
		for (String msg : msgs) {
			sb.append(msg);
		}
		return sb.toString();
	}
}
