package com.quasato.utils;

import android.content.Context;

/**
 * Same check as NetUtil; also called on worker threads, so it shows nothing.
 */
public class NetWork {

	public static boolean NetWork(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
}
