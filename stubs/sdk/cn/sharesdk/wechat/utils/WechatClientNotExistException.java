package cn.sharesdk.wechat.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for ShareSDK's error when WeChat's client (package com.tencent.mm) is not installed: a share to WeChat needs it. */
public class WechatClientNotExistException extends Exception {

	/** This error when WeChat's client is not installed (or, before ShareSDK.initSDK, can't be looked up), else null. */
	public static WechatClientNotExistException unlessInstalled(Context context) {
		if (context == null) {
			return new WechatClientNotExistException();
		}
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return null;
		} catch (PackageManager.NameNotFoundException e) {
			return new WechatClientNotExistException();
		}
	}
}
