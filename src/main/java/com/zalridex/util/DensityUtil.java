/*
 * Converts dp to pixels and reads the screen size from the display metrics of the given context.
 */
package com.zalridex.util;

import android.content.Context;

/**
 * dp与px换算、屏幕尺寸
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 gives 16.5
		// + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
