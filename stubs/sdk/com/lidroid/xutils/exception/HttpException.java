package com.lidroid.xutils.exception;

/** Stand-in for xUtils' failed-request exception: the HTTP status (0 without an answer) and the cause. */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(int statusCode, Throwable cause) {
		super("HTTP " + statusCode, cause);
	}
}
