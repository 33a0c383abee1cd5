package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * Stand-in for xUtils' HTTP client: hands the request on to loopj's AsyncHttpClient, which posts the form
 * on a worker thread and answers on the calling (main) thread. Only POST is used, and only with text.
 */
public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public HttpUtils(int connectTimeout) {
		client.setConnectTimeout(connectTimeout);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		com.loopj.android.http.RequestParams form = new com.loopj.android.http.RequestParams();
		for (NameValuePair pair : params.getBodyParams()) {
			form.put(pair.getName(), pair.getValue());
		}
		client.post(url, form, new TextHttpResponseHandler() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess(new ResponseInfo<T>((T) responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				callBack.onFailure(new HttpException(statusCode, error), responseString);
			}
		});
	}
}
