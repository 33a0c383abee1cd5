package com.lidroid.xutils.http.client;

/** Stand-in for xUtils' request class: only its method names, of which the app uses POST. */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
