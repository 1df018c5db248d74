/*
 * Checks that a string is exactly 11 digits starting with 1. A null value returns false instead of
 * throwing.
 */
package com.zalridex.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class VerifyUtil {

	// 大陆手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
