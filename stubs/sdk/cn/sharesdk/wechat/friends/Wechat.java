package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's Wechat platform (see Platform: a stand-in account, shares printed). */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
