// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
