// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	// requests and image loads started whose callback has not yet run on the main thread
	static final AtomicInteger PENDING = new AtomicInteger();

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xutils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private int connectTimeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		PENDING.incrementAndGet();
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, connectTimeout, soTimeout, callBack,
				PENDING);
		EXECUTOR.execute(handler);
		return handler;
	}

	/**
	 * xUtils' HttpUtils has no such method; it reports how many sends and image loads still await
	 * their final main-thread callback.
	 */
	public static int pending() {
		return PENDING.get();
	}
}
