package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Stand-in for xUtils' request callback, called on the main thread (see HttpUtils). */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
