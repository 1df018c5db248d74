/*
 * Process-wide LruCache of bitmaps keyed by string, created lazily through a synchronized
 * getInstance.
 */
package easemob.applib.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片的内存缓存，以图片路径为键，总大小（按KB计）不超过可用内存的八分之一
 */
public class ImageCache {

	private static ImageCache imageCache;
	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		// The budget is in KB and equals one eighth of the heap limit, so a 256 MB heap gives
		// 32768 KB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must use the same KB unit as maxSize; integer division counts a bitmap under 1
				// KB as 0.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap put(String key, Bitmap value) {
		// Returns the bitmap previously stored under key, or null if there was none.
		return cache.put(key, value);
	}

}
