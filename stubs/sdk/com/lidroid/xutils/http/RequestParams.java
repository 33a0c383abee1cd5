package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for xUtils' request parameters: the form fields of the body (see HttpUtils). */
public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(List<NameValuePair> params) {
		bodyParams.addAll(params);
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
