// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
