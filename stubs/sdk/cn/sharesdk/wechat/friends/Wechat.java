package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/** Stand-in for ShareSDK's Wechat platform (see Platform: a stand-in account, shares printed; a share needs WeChat's client installed). */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	@Override
	protected Throwable shareError(Context context) {
		return WechatClientNotExistException.unlessInstalled(context);
	}
}
