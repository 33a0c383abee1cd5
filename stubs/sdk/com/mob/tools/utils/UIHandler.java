package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Stand-in for MobTools' UIHandler: posts a message to the main looper, where the callback handles it. */
public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
