package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/** Stand-in for ShareSDK's WechatMoments platform (see Platform: a stand-in account, shares printed; a share needs WeChat's client installed). */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}

	@Override
	protected Throwable shareError(Context context) {
		return WechatClientNotExistException.unlessInstalled(context);
	}
}
