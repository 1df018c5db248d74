/*
 * Static shortcuts over the Android Toast: plain text toasts with a short, long or caller-chosen
 * duration, a short text toast centred on the screen, and a centred toast whose whole content is
 * one drawable resource shown in an ImageView.
 */
package com.zalridex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toast
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, CharSequence message, int duration) {
		// The duration is passed straight to Toast, so callers should give Toast.LENGTH_SHORT or
		// LENGTH_LONG.
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 在屏幕中间显示
	 */
	public static void showView(Context context, CharSequence message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 显示一张图片（如发布成功/失败）
	 */
	public static void showImage(Context context, int resId, int duration) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);
		// The toast is built with its constructor rather than makeText because its view is
		// replaced by the image; setView has to happen before show.
		Toast toast = new Toast(context);
		toast.setView(imageView);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
