/*
 * Formats a numeric string as money with thousands grouping and exactly two decimals. Null, empty,
 * unparsable or comma-containing input comes back unchanged.
 */
package com.pridanor.mt.common.utils;

import android.text.TextUtils;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.text.DecimalFormat;

public class DecimalParser {
	private static final String TAG = DecimalParser.class.getSimpleName();
	
	/** 货币格式化格式 */
	private static final String DECIMAL_FORMAT = "#,##0.00";
	
	private DecimalParser() { }

	/** 获取小数点后两位的格式化数字字符串 */
	public static String getMoney(String message) {
		try {
			// 没有逗号的，就格式化
			if (!TextUtils.isEmpty(message) && !message.contains(",")) {
				DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT);// 保留两位小数点，若不够小数点后面补‘0’
				// For example, "1234.5" becomes "1,234.50".
				message = df.format(Double.parseDouble(message));
			}
		} catch (NumberFormatException e) {
			// 出错时只记录日志，返回原字符串
			LogUtil.e(TAG, e, "DecimalParser.getMoney() error!");
		}
		return message;
	}
}
