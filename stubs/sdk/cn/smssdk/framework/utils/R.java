package cn.smssdk.framework.utils;

import android.content.Context;

/** Stand-in for SMSSDK's resource lookup: the id of the app's string of that name, or 0. */
public class R {

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
