package com.zalridex.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 图片加载器的简单封装
 */
public class UniversalImageLoadTool {

	/**
	 * 清除内存和磁盘缓存（同名文件内容变了后重新加载）
	 */
	public static void clear() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	public static void loadImage(String uri, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(uri, listener);
	}
}
