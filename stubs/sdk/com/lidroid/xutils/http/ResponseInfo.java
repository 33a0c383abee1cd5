package com.lidroid.xutils.http;

/** Stand-in for xUtils' answer: the body, as the callback's type (see HttpUtils). */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
