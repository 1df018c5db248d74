/*
 * Formats doubles for display, rounding half up to two decimals; formatNumToWan divides by 10000
 * first.
 */
package com.zalridex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字显示格式：最多两位小数，去掉末尾的0，如 12000.0 -> "12000"，2.50 -> "2.5"
 */
public class NumberUtil {

	public static String formatNum(double num) {
		// Going through Double.toString rounds the printed decimal: 2.675 becomes 2.68, while new
		// BigDecimal(2.675) holds 2.67499... and would round to 2.67.
		BigDecimal value = new BigDecimal(Double.toString(num)).setScale(2, RoundingMode.HALF_UP);
		if (value.signum() == 0) {
			return "0";
		}
		return value.stripTrailingZeros().toPlainString();
	}

	/**
	 * 以万为单位，如 2000000 -> "200"，15000 -> "1.5"
	 */
	public static String formatNumToWan(double num) {
		return formatNum(num / 10000);
	}
}
