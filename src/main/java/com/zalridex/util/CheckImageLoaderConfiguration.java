/*
 * Sets up the shared image loader only when it has not been initialized, so repeated calls from
 * different screens leave the first configuration in place.
 */
package com.zalridex.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 图片加载器未初始化时按应用的配置初始化
 */
public class CheckImageLoaderConfiguration {

	public static void checkImageLoaderConfiguration(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.cacheOnDisc()
					.build();
			// Uses three loader threads in LIFO order, so the most recently requested image loads
			// first. Memory keeps one cached size per image, disk file names are an MD5 of the
			// URI, and memory and disk caching are on by default.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options)
					.build();
			ImageLoader.getInstance().init(config);
		}
	}
}
