// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// the last uri asked for each view (main thread only), so a recycled row shows only its own image
	private static final Map<View, String> BINDINGS = new WeakHashMap<View, String>();

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		defaultConfig.setLoadFailedDrawable(drawable);
		return this;
	}

	/**
	 * Only the in-memory cache, which every BitmapUtils instance shares, is emptied here, because
	 * this stub keeps no disk cache; xUtils' BitmapUtils.clearCache also clears its disk cache.
	 */
	public void clearCache() {
		CACHE.evictAll();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = defaultConfig;
		BINDINGS.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			failed(container, uri, config, callBack);
			return;
		}
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			completed(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		HttpUtils.PENDING.incrementAndGet();
		HttpUtils.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (bitmap != null) {
								CACHE.put(uri, bitmap);
							}
							if (!uri.equals(BINDINGS.get(container))) {
								return;
							}
							if (bitmap != null) {
								completed(container, uri, bitmap, config, BitmapLoadFrom.URI, callBack);
							} else {
								failed(container, uri, config, callBack);
							}
						} finally {
							HttpUtils.PENDING.decrementAndGet();
						}
					}
				});
			}
		});
	}

	private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else {
			setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private <T extends View> void failed(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
		} else if (config.getLoadFailedDrawable() != null) {
			setDrawable(container, config.getLoadFailedDrawable());
		}
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	// an http(s) url, or else a local file path
	private static Bitmap load(String uri) {
		try {
			if (!uri.startsWith("http")) {
				return BitmapFactory.decodeFile(uri);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
