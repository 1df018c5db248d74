/*
 * Measures the pixel width a string takes when drawn at a given text size, using a fresh default
 * Paint on each call.
 */
package com.zalridex.util;

import android.graphics.Paint;

/**
 * 文字测量
 */
public class TextUtils {

	/**
	 * 文字按textSize（像素）显示时的宽度
	 */
	public static float getTextWidth(String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
}
