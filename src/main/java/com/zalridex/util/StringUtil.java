/*
 * Two static null-safe checks on user input: text that is not blank once trimmed, and a password
 * whose length falls within the inclusive bounds held in the constants below.
 */
package com.zalridex.util;

/**
 * 字符串判断
 */
public class StringUtil {

	// 密码长度范围
	private static final int PSW_MIN_LENGTH = 6;
	private static final int PSW_MAX_LENGTH = 16;

	/**
	 * 不为null且去掉首尾空白后不为空
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 密码长度为6~16位
	 */
	public static boolean isPswLength(String psw) {
		// Length counts the raw, untrimmed string, so passwords of 6 and 16 characters pass while
		// 5 and 17 fail.
		return psw != null && psw.length() >= PSW_MIN_LENGTH && psw.length() <= PSW_MAX_LENGTH;
	}
}
