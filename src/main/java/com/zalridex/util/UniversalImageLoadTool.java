/*
 * Wraps the shared ImageLoader. One call clears both its memory and disk caches. loadImage
 * forwards every loading event to the caller's listener, and it holds a strong reference to the
 * target view in a static set from the moment loading starts until it fails, completes or is
 * cancelled.
 */
package com.zalridex.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载器的简单封装
 */
public class UniversalImageLoadTool {

	// loadImage 的占位 View 加载器只弱引用：被回收后图片就丢了（回调取消），所以加载完之前留在这里
	private static final Set<View> loading = new HashSet<View>();

	/**
	 * 清除内存和磁盘缓存（同名文件内容变了后重新加载）
	 */
	public static void clear() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * The listener must not be null, because each callback calls it after updating the set.
	 */
	public static void loadImage(String uri, final ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Added at start so the view stays reachable while the load is in flight.
				loading.add(view);
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Each of the three end callbacks removes the view, so the set does not grow over
				// time. Removing a view that is not present does nothing.
				loading.remove(view);
				listener.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.remove(view);
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loading.remove(view);
				listener.onLoadingCancelled(imageUri, view);
			}
		});
	}
}
