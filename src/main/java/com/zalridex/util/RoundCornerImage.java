/*
 * Shows a circular avatar through the shared image loader, initializing the loader first if
 * needed.
 */
package com.zalridex.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalridex.view.R;

/**
 * 显示圆形头像，path是本地文件路径或网络地址
 */
public class RoundCornerImage {

	public static void getBitmap(String path, ImageView imageView, Context context) {
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
		boolean isNet = path.startsWith("http://") || path.startsWith("https://");
		// 圆角半径不小于头像的一半即为圆形
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_circle_null)
				.showImageForEmptyUri(R.drawable.head_circle_null)
				.cacheInMemory(isNet)
				.cacheOnDisc(isNet)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 200)))
				.build();
		ImageLoader.getInstance().displayImage(isNet ? path : "file://" + path, imageView, options);
	}
}
