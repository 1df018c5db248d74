/*
 * Wraps android.util.Log with a static isDebug switch that silences all six methods when false;
 * the one-argument versions log under the fixed tag "mfq". isDebug is public and mutable, so any
 * caller can turn logging off at run time.
 */
package com.zalridex.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "mfq";
	public static boolean isDebug = true;

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}
}
