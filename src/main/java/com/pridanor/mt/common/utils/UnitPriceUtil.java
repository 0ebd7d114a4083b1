/*
 * Normalizes leading zeros and dots in typed prices and checks the digit counts on each side of
 * the decimal point.
 */
package com.pridanor.mt.common.utils;

import android.text.Editable;
import android.widget.EditText;

public class UnitPriceUtil {
	private UnitPriceUtil() {
	};

	/**
	 * 单价输入格式靠改侦听器
	 */
	public static void unitPriceListener(Editable s, EditText editText) {
		String text = s.toString();
		if (text.startsWith(".")) {
			s.insert(0, "0");
		}
		// These checks read the text as it was before the insert above: "00" collapses to "0",
		// "05" becomes "5", and "0." is kept.
		if (text.length() >= 2 && text.charAt(0) == '0') {
			if (text.charAt(1) == '0') {
				editText.setText("0");

			} else if (text.charAt(1) != '.') {
				editText.setText(text.replaceAll("^(0+)", ""));
			}
		}
	}

	/**
	 * 字符串是否小数点是否越位
	 * 
	 * @param integerPlaces
	 *            小数点前的位数
	 * @param decimalPlaces
	 *            小数点后的位数
	 */
	public static boolean checkStringOutOfRange(String string, int integerPlaces, int decimalPlaces) {
		if(string.contains(".")){
			String[] Strings = string.split("\\.");
			// With integerPlaces 3 and decimalPlaces 2, "12.345" and "1234" are out of range;
			// "12." splits into one piece, so only its integer part is checked.
			if(Strings.length==2 && (Strings[1].length() >= decimalPlaces+1 || Strings[0].length()>=integerPlaces+1)){
				return true;
			}else if (Strings.length==1&&Strings[0].length()>=integerPlaces+1){
				return true;
			}
		}else if (string.length()>=integerPlaces+1) {
			return true;
		}
		return false;
	}
}
