/*
 * Downloads a URL with a blocking GET and returns the body bytes. A non-200 status or an I/O error
 * returns an empty array, so callers test for length 0 rather than null.
 */
package com.zalridex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载（在后台线程中调用）
 */
public class HttpUtils {

	/**
	 * Both connect and read time out after 10000 ms.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * GET下载，失败或非200时返回空数组
	 */
	public static byte[] getHttpResult(String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new byte[0];
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			L.e("HttpUtils", "download failed: " + path + " " + e);
			return new byte[0];
		} finally {
			// The finally block disconnects on every path, including the early non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载头像、户型图
	 */
	public static byte[] httpHeadImageResult(String path) {
		return getHttpResult(path);
	}
}
