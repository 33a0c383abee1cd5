package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's SinaWeibo platform (see Platform: a stand-in account, shares printed). */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	/** Share parameters for any platform (the app uses them for all five). */
	public static class ShareParams extends Platform.ShareParams {
	}
}
