// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
