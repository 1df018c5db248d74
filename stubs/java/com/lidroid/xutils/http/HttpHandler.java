// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpHandler<T> implements Runnable {

	private static final String BOUNDARY = "----xUtilsFormBoundary7MA4YWxkTrZu0gW";

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final int connectTimeout;
	private final int soTimeout;
	private final RequestCallBack<T> callBack;
	private final AtomicInteger pending;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile HttpURLConnection connection;
	private volatile boolean cancelled;
	// read and written on the main thread only
	private boolean delivered;

	public HttpHandler(HttpMethod method, String url, RequestParams params, int connectTimeout,
			int soTimeout, RequestCallBack<T> callBack, AtomicInteger pending) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.connectTimeout = connectTimeout;
		this.soTimeout = soTimeout;
		this.callBack = callBack;
		this.pending = pending;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && !delivered) {
					callBack.onStart();
				}
			}
		});
	}

	public void cancel() {
		if (cancelled) {
			return;
		}
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		deliver(true, new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		try {
			final String body = request();
			deliver(false, new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				}
			});
		} catch (Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
			deliver(false, new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		}
	}

	// runs one final callback on the main thread; the first one wins and a cancel silences the rest
	private void deliver(final boolean cancelCall, final Runnable call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (delivered || (cancelled && !cancelCall)) {
					return;
				}
				delivered = true;
				try {
					call.run();
				} finally {
					pending.decrementAndGet();
				}
			}
		});
	}

	private String request() throws IOException, HttpException {
		String target = url;
		if (method == HttpMethod.GET) {
			String query = encodeForm();
			if (query.length() > 0) {
				target += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		connection = conn;
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setRequestMethod(method.name());
		for (String[] header : params.headers) {
			conn.addRequestProperty(header[0], header[1]);
		}
		if (method == HttpMethod.POST) {
			conn.setDoOutput(true);
			if (params.hasFile()) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				writeMultipart(out);
				out.close();
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encodeForm().getBytes("UTF-8"));
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		return body.toString(charset(conn.getContentType()));
	}

	private String encodeForm() throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.names.size(); i++) {
			Object value = params.values.get(i);
			if (value instanceof File) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(params.names.get(i), "UTF-8"));
			if (value != null) {
				form.append('=').append(URLEncoder.encode((String) value, "UTF-8"));
			}
		}
		return form.toString();
	}

	private void writeMultipart(OutputStream out) throws IOException {
		for (int i = 0; i < params.names.size(); i++) {
			Object value = params.values.get(i);
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(params.names.get(i)).append('"');
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
						.append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				if (value != null) {
					out.write(((String) value).getBytes("UTF-8"));
				}
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
